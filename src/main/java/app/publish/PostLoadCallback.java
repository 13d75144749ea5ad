/*
 * Handles the server's response to creating a post. A successful response with one of two accepted
 * "type" values becomes a SocialPost and is stored as the draft's sourceId. Each server media URL
 * is cut down to the name that starts at "mix_photo" or "mix_video". Every local asset whose URL
 * contains that name takes the server's id, duration and audio flag. The callback gets true when a
 * post was stored, and false on an error, an absent result or any other type.
 */
package app.publish;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import android.webkit.ValueCallback;

import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.engagement.EngagementList;
import app.engagement.SocialPost;
import app.social.VideoAttachment;
import java.util.ArrayList;

public final class PostLoadCallback implements PostUploader.UploadResultCallback {
    public final EditorState draft;
    public final ValueCallback callback;
    public final PostDraftStarter owner;

    public PostLoadCallback(PostDraftStarter owner, EditorState draft, ValueCallback callback) {
        this.owner = owner;
        this.draft = draft;
        this.callback = callback;
    }

    @Override
    public final void onResult(Exception error, Response<JsonObject> model) {
        if (error == null) {
            JsonObject result = model.getResult();
            SocialPost post;
            if (JsonUtils.isAbsent(result)) {
                post = null;
            } else {
                String kind = JsonUtils.getString(result, "type");
                // Only these two type strings produce a post; any other type is treated like an
                // absent result.
                if (kind.equals("fanzo_post") || kind.equals("external_post")) {
                    post = new SocialPost(result);
                } else {
                    post = null;
                }
            }

            if (post != null) {
                draft.sourceId = post;
                EngagementList externalMixParts = post.mediaFiles;
                if (externalMixParts != null) {
                    // mediaFiles.items is cast to a list of VideoAttachment; a null mediaFiles
                    // skips the matching step.
                    for (VideoAttachment part : (ArrayList<VideoAttachment>) externalMixParts.items) {
                        int photoNameStart = -1;
                        int videoNameStart = -1;
                        String fileName = null;
                        fileName = part.url;
                        // Both markers are searched in the full URL. When a URL holds both, the
                        // photo marker wins because it is tested first.
                        photoNameStart = fileName.indexOf("mix_photo");
                        videoNameStart = fileName.indexOf("mix_video");
                        if (photoNameStart > -1) {
                            // The name runs from the marker to the last "?", which drops a query
                            // string. For example, "a/b/mix_photo_1.png?t=9" gives
                            // "mix_photo_1.png".
                            int photoNameEnd = fileName.lastIndexOf("?");
                            if (photoNameEnd == -1) {
                                fileName = fileName.substring(photoNameStart);
                            } else {
                                fileName = fileName.substring(photoNameStart, photoNameEnd);
                            }
                        }

                        else if (videoNameStart > -1) {
                            int videoNameEnd = fileName.lastIndexOf("?");
                            if (videoNameEnd == -1) {
                                // Without a "?", the name runs to the end of the URL. For example,
                                // "a/mix_video_2.mp4" gives "mix_video_2.mp4".
                                fileName = fileName.substring(videoNameStart);
                            } else {
                                fileName = fileName.substring(videoNameStart, videoNameEnd);
                            }
                        }

                        else {
                            // A URL with neither marker gets no name, so it updates no local
                            // asset.
                            fileName = null;
                        }

                        if (fileName != null) {
                            // Every local asset whose URL contains the name is updated, not only
                            // the first, so duplicates all get the same server id.
                            for (VideoAttachment image : (ArrayList<VideoAttachment>) draft.assetList.items) {
                                if (image.url.contains(fileName)) {
                                    image.id = part.id;
                                    image.duration = part.duration;
                                    image.containsAudio = part.containsAudio;
                                }
                            }
                        }
                    }
                }

                owner.getClass();
                // A null callback is allowed; the draft is still updated.
                if (callback != null) {
                    callback.onReceiveValue(true);
                }

            } else {
                owner.getClass();
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }
        }

        else {
            owner.getClass();
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
    }
}
