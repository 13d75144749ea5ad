/*
 * Handles the response that fills a home feed's collection rows and social-calendar state. Each
 * entry of "rows" becomes a Collection2 and replaces the adapter's businessTypes list. The
 * "social_calendar" object is decoded into the adapter's shared SocialCalendarModel; a missing or
 * unparseable object resets that model to empty maps. Model update listeners fire before the
 * adapter refreshes and the loading listener is told, and a "collectionRowsLoaded" event goes out
 * on every completion.
 */
package app.callbacks3;

import app.events.EventCenter;

import app.posts.HomeFeedAdapter;

import com.koushikdutta.async.future.FutureCallback;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.engagement.Collection2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import app.social.JsonConfigLambda;
import app.social.SocialCalendarModel;

import app.analytics.JsonUtils;

public final class SocialCalendarCallback implements FutureCallback {
    public final Calendar2.Listener listener;
    public final Calendar2 calendar;

    /**
     * The AdapterHolder argument is stored as a Calendar2.Listener and cast back in onCompleted to
     * reach its adapter.
     */
    public SocialCalendarCallback(Calendar2 calendar, AdapterHolder listener) {
        this.calendar = calendar;
        this.listener = listener;
    }

    @Override // futures.ResponseCallback
    public final void onCompleted(Exception error, Object response) {
        JsonObject json = (JsonObject) response;
        if (error == null) {
            String errorMessage = JsonUtils.getString(json, "error");
            if (errorMessage != null && !errorMessage.isEmpty()) {
                new Exception(errorMessage);
            }
        }
        if (json != null) {
            this.calendar.getClass();
            JsonArray rows = JsonUtils.optArray(json, "rows");
            // A fresh list is built and then assigned, so earlier rows are replaced, never merged.
            ArrayList<Collection2> newRows = new ArrayList<>();
            int i = 0;
            while (i < rows.size()) {
                newRows.add(new Collection2(rows.get(i)));
                i++;
            }
            HomeFeedAdapter adapter = (HomeFeedAdapter) ((AdapterHolder) this.listener).adapter;
            adapter.businessTypes = newRows;
            JsonElement socialCalendar = JsonUtils.optObject(json, "social_calendar");
            // Only a present social_calendar object is decoded; otherwise the else branch clears
            // the model.
            if (socialCalendar != null) {
                SocialCalendarModel state = adapter.filterState;
                String jsonString = socialCalendar.toString();
                state.getClass();
                Intrinsics.checkNotNullParameter(jsonString, "aJsonString");
                try {
                    // The decoder is the default Json configured by JsonConfigLambda, and a
                    // decoding failure lands in the catch block below.
                    Json format = JsonKt.Json(Json.Default, JsonConfigLambda.INSTANCE);
                    SocialCalendarModel value = format.decodeFromString(SocialCalendarModel.Companion.serializer(), jsonString);
                    state.setCalendar(value.getCalendar());
                    state.setPosts(value.getPosts());
                    // Pairs are reset to an empty list in all three branches, so earlier pairs
                    // never survive a reload.
                    state.setPairs(Collections.emptyList());
                    // Listeners are notified only after calendar, posts and pairs are all set, so
                    // each sees a consistent model.
                    Iterator<Consumer<SocialCalendarModel>> iter = state.getMyUpdateListeners().iterator();
                    while (iter.hasNext()) {
                        iter.next().accept(state);
                    }
                } catch (Exception e) {
                    // Unparseable calendar data: fall back to an empty calendar
                    state.setCalendar(new HashMap<>());
                    state.setPosts(new HashMap<>());
                    state.setPairs(Collections.emptyList());
                    Iterator<Consumer<SocialCalendarModel>> iter = state.getMyUpdateListeners().iterator();
                    while (iter.hasNext()) {
                        iter.next().accept(state);
                    }
                    e.printStackTrace();
                }
            } else {
                SocialCalendarModel state = adapter.filterState;
                state.getClass();
                state.setCalendar(new HashMap<>());
                state.setPosts(new HashMap<>());
                state.setPairs(Collections.emptyList());
                Iterator<Consumer<SocialCalendarModel>> iter = state.getMyUpdateListeners().iterator();
                while (iter.hasNext()) {
                    iter.next().accept(state);
                }
            }
            // The adapter refresh comes after the model update so rows and calendar render
            // together.
            adapter.notifyDataSetChanged();
            Reference reference = adapter.loadingListener;
            // The reference may be cleared, so its target is checked before onLoaded is called.
            if (reference != null && reference.get() != null) {
                adapter.loadingListener.get().onLoaded();
            }
        }
        // The broadcast sits outside the null check, so it fires even for a failed or empty
        // response.
        EventCenter.broadcast("collectionRowsLoaded");
    }
}
