/*
 * Serves unrelated uses through one untyped field, with each method casting value to the type it
 * expects. offer and poll keep an ArrayList of ints as a binary max-heap with the largest at index
 * 0, and the no-arg constructor creates the empty list they need. getErrorMessage maps a JSON
 * error response to a localized string through getString2. transcode treats value as Resources to
 * wrap a bitmap resource as a lazy drawable.
 */
package app.transcode;

import android.content.res.Resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import kotlin.collections.CollectionsKt;

import app.analytics.JsonUtils;

import app.state.AppState;

import com.fenlalio.android.R;

/**
 * Shared holder: depending on the members used, value is a max-heap of ints, a JSON error object
 * or the app resources.
 */
public final class IntHeap implements ResourceTranscoder
{
    public Object value;

    public IntHeap(Object value)
    {
        this.value = value;
    }

    /**
     * Depends on AppState.instance.appContext being set before the first call.
     */
    public static String getString2(int resource)
    {
        return AppState.instance.appContext.getResources()
                .getString(resource);
    }

    public void offer(int value)
    {
        // Only the root and the last slot are compared, so a value equal to one deeper in the heap
        // is still added.
        if (!((List) this.value)
                .isEmpty())
        {
            if ((((Number) ((List) this.value).get(0)).intValue() == value))
            {
                return;
            }

            if ((((Number) ((List) this.value).get(((List) this.value).size() - 1)).intValue() == value))
            {
                return;
            }
        }
        // size is the index of the newly appended slot; sift-up moves this hole upward instead of
        // swapping.
        int size = ((List) this.value).size();
        ((List<Integer>) this.value).add(value);

        while (size > 0)
        {
            // The parent of index i is ((i + 1) >>> 1) - 1. For example, i = 4 gives 1 and i = 1
            // gives 0.
            final int parentIndex = (int) ((size + 1 >>> 1) - 1);
            final int left = ((Number) ((List) this.value).get(parentIndex)).intValue();
            // The comparison is strict, so a parent equal to the new value stops the climb. Each
            // larger-than-parent step copies the parent down into the hole.
            if (value > left)
            {
                ((List<Integer>) this.value).set(size, left);
                size = parentIndex;
            }
            else
            {
                break;
            }
        }
        ((List<Integer>) this.value).set(size, value);
    }

    public String getErrorMessage()
    {
        // Reads the nested "error" object and dispatches on its error_type. Any case whose detail
        // does not match breaks out to the generic message at the end.
        JsonObject error = JsonUtils.optObject(((JsonObject) this.value), "error");
        JsonElement errorInfo = error.get("error_info");
        String errorType = JsonUtils.getString(error, "error_type");
        // getClass() throws NullPointerException here if errorType is null, before the switch is
        // reached.
        errorType.getClass();

        switch(errorType)
        {
            case "youtube_error":
                // getAsString assumes error_info is a primitive string for this type.
                if (errorInfo.getAsString()
                        .contains("Not Supported"))
                {
                    return getString2(R.string.YOUTUBE_NOT_SUPPORTED_ERROR_MESSAGE);
                }
                break;
            case "twitter_error":
                final int errorCode = JsonUtils.optInteger(
                        ((JsonObject) errorInfo), "code");
                // Twitter codes 32 and 89 map to the access-token message and code 34 to the
                // missing-post message; any other code falls through.
                if (((((errorCode == 32)) || ((errorCode == 89))))) {
                    return getString2(R.string.TWITTER_ACCESS_TOKEN_ERROR_MESSAGE);
                } else if (((((errorCode == 34)))))
                {
                    return getString2(R.string.SOCIAL_NETWORK_POST_MISSING_ERROR_MESSAGE);
                }
                break;
            case "linkedin_error":
                if (errorInfo.getAsString()
                        .contains("Not Supported"))
                {
                    return app.transcode.IntHeap.getString2(R.string.LINKED_IN_NOT_SUPPORTED_ERROR_MESSAGE);
                }
                break;
            case "instagram_error":
                if (errorInfo.getAsString()
                        .contains("invalid media id"))
                {
                    return getString2(R.string.SOCIAL_NETWORK_POST_MISSING_ERROR_MESSAGE);
                } else if (errorInfo.getAsString()
                        .contains("The access_token provided is invalid."))
                {
                    return getString2(R.string.INSTAGRAM_ACCESS_TOKEN_ERROR_MESSAGE);
                } else if (errorInfo.getAsString()
                        .contains("Post is outside of matchmaking window"))
                {
                    return getString2(R.string.INSTAGRAM_OUTSIDE_MATCHMAKING_WINDOW_ERROR_MESSAGE);
                }
                break;
            case "facebook_error":
                // This throws NullPointerException when error_info is absent. Facebook detail can
                // be an object carrying codes or a plain string.
                errorInfo.getClass();
                if ((errorInfo instanceof JsonObject))
                {
                    JsonObject errorCodes = (JsonObject) errorInfo;
                    int fbErrorCode = JsonUtils.optInteger(errorCodes, "fb_error_code");
                    int fbErrorSubcode = JsonUtils.optInteger(errorCodes, "fb_error_subcode");
                    // Only code 100 with subcode 33 together mean a missing post.
                    if (((fbErrorCode == 100)) && ((fbErrorSubcode == 33)))
                    {
                        return getString2(R.string.SOCIAL_NETWORK_POST_MISSING_ERROR_MESSAGE);
                    }
                }
                if (((errorInfo instanceof JsonPrimitive) && (errorInfo.getAsString().equals("Batch operations require an access token, none provided."))))
                {
                    return getString2(R.string.FACEBOOK_ACCESS_TOKEN_ERROR_MESSAGE);
                }
                break;
            case "facebook_personal_error":
                if (errorInfo.getAsString()
                        .contains("Not Supported"))
                {
                    return getString2(R.string.FACEBOOK_PERSONAL_NOT_SUPPORTED_ERROR_MESSAGE);
                }
                break;
            case "ripl_error":
                // Unlike the other types, these details must match exactly rather than by
                // substring.
                if (errorInfo.getAsString()
                        .equals("No external id for post"))
                {
                    return getString2(R.string.POST_STILL_PROCESSING_ERROR_MESSAGE);
                } else if (errorInfo.getAsString()
                        .equals("Parent post has error status"))
                {
                    return getString2(R.string.POST_ERRORED_ERROR_MESSAGE);
                }
                break;
        }
        // Reached for unknown error types and for known types whose detail matched no rule.
        return getString2(R.string.UNABLE_TO_RETRIEVE_ENGAGEMENT_DATA_FOR_POST_MESSAGE);
    }

    /**
     * Removes and returns the maximum. Throws IllegalStateException when the heap is empty.
     */
    public int poll() {
        if (((((List) this.value).size() > 0)) == false)
        {
            throw new IllegalStateException("Set is empty");
        }

        // Index 0 holds the maximum.
        int result = ((Number) ((List) this.value).get(((int) 0))).intValue();

        // Removal repeats while the new root still equals result, so every copy of the maximum
        // that rises to the top is dropped. For example, [9, 9, 5] returns 9 and leaves [5].
        while (((!((List) this.value).isEmpty()) && ((((Number) ((List) this.value).get(((int) 0))).intValue() == result))))
        {
            final List<Integer> heap = (List<Integer>) this.value;
            // The last element replaces the root and its old slot is removed. With one element,
            // the list becomes empty and the isEmpty check ends the loop.
            heap.set(0, CollectionsKt.last(heap));
            heap.remove(heap.size() - 1);

            // half holds the whole size after removal and bounds the right-child check.
            int half = ((List) this.value).size();
            int i = 0;

            // Only indices below size / 2 have a left child, so sift-down stops there.
            for (int length = ((int) (((List) this.value).size() >>> 1)); i < length; )
            {
                int current = ((Number) ((List) this.value).get(i)).intValue();
                // The children of i are 2i + 1 and 2i + 2, computed here as (i + 1) * 2 minus one.
                int rightChild = ((i + 1) * 2);
                int leftChild = rightChild - 1;
                int left = ((Number) ((List) this.value).get(leftChild)).intValue();
                int right;

                // The right child wins only if it exists and is strictly larger, so ties go to the
                // left child.
                if ((((rightChild < half)) && (((right = ((Number) ((List) this.value).get(rightChild)).intValue()) > left))))
                {
                    if ((((right > current))))
                    {
                        ((List<Integer>) this.value).set(i, right);
                        ((List<Integer>) this.value).set(rightChild, current);
                        i = rightChild;
                        continue;
                    }
                    else
                    {
                        // The larger child is not above current, so the heap order holds again.
                        break;
                    }
                }
                else
                {
                    if ((((left > current))))
                    {
                        ((List<Integer>) this.value).set(i, left);
                        ((List<Integer>) this.value).set(leftChild, current);
                        i = leftChild;
                        continue;
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        return result;
    }

    public IntHeap() {
        ArrayList<Integer> ints = new ArrayList<Integer>();
        this.value = ints;
    }

    
	@Override
    public Resource transcode(final Resource resource, final Options options)
    {
        // In this role value must hold Resources, and a null input resource gives null.
        Resources resources = (Resources) this.value;
        return resource == null ? null : LazyBitmapDrawableResource.obtain(resources, resource);
    }
}
