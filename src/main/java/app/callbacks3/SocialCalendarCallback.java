package app.callbacks3;

import app.events.EventCenter;

import builders.JsonBuilder;

import collections.EmptyMaps;

import app.posts.HomeFeedAdapter;

import com.koushikdutta.async.future.FutureCallback;

import holders.AdapterHolder;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.engagement.Collection2;

import runtime.ClassLookup;
import runtime.Intrinsics;

import serialization.Json;

import app.social.JsonConfigLambda;
import app.social.SocialCalendarModel;

import app.analytics.JsonUtils;

public final class SocialCalendarCallback implements FutureCallback {
    public final Calendar2.Listener listener;
    public final Calendar2 calendar;

    public SocialCalendarCallback(Calendar2 calendar2, AdapterHolder listener) {
        this.calendar = calendar2;
        this.listener = listener;
    }

    @Override // futures.ResponseCallback
    public final void onCompleted(Exception error, Object response) {
        JsonObject json = (JsonObject) response;
        // A request error or "error" field does not stop processing; any non-null body still
        // updates the adapter below.
        if (error == null) {
            String errorMessage = JsonUtils.getString(json, "error");
            if (errorMessage != null && !errorMessage.isEmpty()) {
                new Exception(errorMessage);
            }
        }
        if (json != null) {
            this.calendar.getClass();
            // The adapter's business types are replaced wholesale, one Collection2 per row, never
            // merged with earlier rows.
            JsonArray rows = JsonUtils.optArray(json, "rows");
            ArrayList<Collection2> newRows = new ArrayList<>();
            JsonArray jsonArray = rows;
            int i = 0;
            while (i < jsonArray.size()) {
                newRows.add(new Collection2((JsonElement) jsonArray.get(i)));
                i++;
            }
            // The constructor only accepts an AdapterHolder, so this cast holds.
            HomeFeedAdapter adapter = (HomeFeedAdapter) ((AdapterHolder) this.listener).adapter;
            adapter.businessTypes = newRows;
            JsonElement social_calendar = JsonUtils.optObject(json, "social_calendar");
            if (social_calendar != null) {
                SocialCalendarModel state = adapter.filterState;
                // The object is serialized back to a string so the model serializer can decode it.
                String jsonString = social_calendar.toString();
                state.getClass();
                Intrinsics.checkNotNullParameter(jsonString, "aJsonString");
                try {
                    Json format = JsonBuilder.create(JsonConfigLambda.INSTANCE);
                    SocialCalendarModel.Companion.getClass();
                    SocialCalendarModel value = (SocialCalendarModel) format.decodeFromString(SocialCalendarModel.SocialCalendarModelSerializer.INSTANCE, jsonString);
                    // Listeners run only after calendar, posts and pairs are all set, so they
                    // never see a half-updated model.
                    state.calendar = value.calendar;
                    state.posts = value.posts;
                    state.pairs = EmptyMaps.EMPTY;
                    Iterator<Consumer<SocialCalendarModel>> iter = state.myUpdateListeners.iterator();
                    while (iter.hasNext()) {
                        iter.next().accept(state);
                    }
                } catch (Exception e) {
                    // Unparseable calendar data: fall back to an empty calendar
                    state.calendar = new HashMap<>();
                    state.posts = new HashMap<>();
                    state.pairs = EmptyMaps.EMPTY;
                    Iterator<Consumer<SocialCalendarModel>> iter2 = state.myUpdateListeners.iterator();
                    while (iter2.hasNext()) {
                        iter2.next().accept(state);
                    }
                    ClassLookup.lookup(SocialCalendarModel.Companion.getClass()).logParseFailure();
                }
            } else {
                // With no "social_calendar" object, the model is reset to empty and listeners are
                // still notified, as in the parse-failure path.
                SocialCalendarModel state2 = adapter.filterState;
                state2.getClass();
                state2.calendar = new HashMap<>();
                state2.posts = new HashMap<>();
                state2.pairs = EmptyMaps.EMPTY;
                Iterator<Consumer<SocialCalendarModel>> iter3 = state2.myUpdateListeners.iterator();
                while (iter3.hasNext()) {
                    iter3.next().accept(state2);
                }
            }
            // Runs after the model update so the redraw uses the new rows and calendar.
            adapter.notifyDataSetChanged();
            Reference reference = adapter.loadingListener;
            // The reference may be cleared, so its target is checked before refresh is called.
            if (reference != null && reference.get() != null) {
                adapter.loadingListener.get().refresh();
            }
        }
        // Logged on every response, including failed or empty ones.
        EventCenter.broadcast("collectionRowsLoaded");
    }
}
