package app.ui;

import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.views.EditPickBusinessTypeListView;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import buffers.BufferSource;
import app.billing.PurchaseManager;
import app.feed.BrandLogoAdapter;
import app.social.SocialAccountRegistry;
import app.state.AppState;
import async.stream.BufferListInputStream;
import future.AsyncRequest;
import future.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stream.JsonReader;
import input.ImeBackHolder;
import parsers.TypedParser;

/**
 * One class serves several callback interfaces. Each method casts first and second to its own
 * types, so an instance built for one interface throws ClassCastException in the others.
 */
public final class MultiCallbackAdapter
    implements BrandLogoAdapter.CompletionListener, SocialAccountRegistry.BusinessTypesListener,
    AsyncRequest.ResultListener, ResponseParser, PurchaseManager.BillingCallback {

    public final Object first;
    public final Object second;


    public MultiCallbackAdapter(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Object parse(Object obj) throws UnsupportedEncodingException {
        TypedParser typedParser = (TypedParser) first;
        // second is a charset name; null means the platform default charset.
        String str = (String) second;
        BufferSource bufferSource = (BufferSource) obj;
        typedParser.getClass();
        BufferListInputStream o = new BufferListInputStream(bufferSource);
        InputStreamReader inputStreamReader = (str != null) ? new InputStreamReader(o, str): new InputStreamReader(o);
        JsonReader jsonReader = new JsonReader(inputStreamReader);
        JsonElement parseReader = JsonParser.parseReader(jsonReader);
        // A top-level null or primitive is rejected, so only objects and arrays pass.
        if (parseReader instanceof JsonNull ||
            parseReader instanceof JsonPrimitive) {
            throw new JsonParseException("unable to parse json");
        }
        Class<?> cls = typedParser.type;
        // The result must also match typedParser.type, or a ClassCastException names both classes.
        if (cls.isInstance(parseReader)) {
            return cls.cast(parseReader);
        }
        throw new ClassCastException(
            parseReader.getClass().getCanonicalName() + " can not be casted to " + cls.getCanonicalName());
    }

    @Override
    public void onLoaded(boolean z) {
        EditPickBusinessTypeListView view = (EditPickBusinessTypeListView) first;
        SocialAccountRegistry registry = (SocialAccountRegistry) second;
        int i = EditPickBusinessTypeListView.DEFAULT_MODE;
        view.getClass();
        // true fills the view from the registry. false shows a long toast, since 1 is
        // Toast.LENGTH_LONG.
        if (z) {
            view.businessTypes = registry.getAll();
            view.addBusinessTypeItems();
            view.updateSelection();
            return;
        }
        Toast.makeText(AppState.instance.displayContext, "We had a problem loading the business types.", 1).show();
    }

    @Override
    public void onComplete() {
        MediaPickerFragment mediaPicker = (MediaPickerFragment) first;
        MediaPickerActivity activity = (MediaPickerActivity) second;
        mediaPicker.adapter.notifyDataSetChanged();
        activity.hideWaitView();
    }

    @Override
    public void onResult(Exception exception, Object obj, AsyncRequest.ErrorCallback errorCallback) {
        ImeBackHolder imeBackHolder = (ImeBackHolder) first;
        AsyncRequest asyncRequest = (AsyncRequest) second;
        // On success, the result goes to the holder's target first. If that throws, the exception
        // is passed on with obj; otherwise the original outcome is forwarded.
        if (exception == null) {
            try {
                ((AsyncRequest) imeBackHolder.target).dispatch(null, obj, null);
            } catch (Exception exception2) {
                exception = exception2;
            }
        }
        asyncRequest.dispatch(exception, obj, errorCallback);
    }
}
