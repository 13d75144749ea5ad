/*
 * Represents a serializable video reference: a URL and id plus an optional name, thumbnail,
 * duration and audio flag. It is built directly or from a JSON object with an optional metadata
 * block. Identity is the URL alone, so equals and hashCode ignore every other field.
 */
package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

import app.analytics.JsonUtils;

public final class VideoAttachment implements Serializable {
    public String url;
    public String id;
    public Float duration;
    public Boolean containsAudio;
    public String name;
    public String thumbnailUrl;

    public VideoAttachment(String vidUrl, String vidId, String vidName, String thumbnail, Float dur, Boolean audio) {
        this.url = vidUrl;
        this.id = vidId;
        this.name = vidName;
        this.thumbnailUrl = thumbnail;
        this.duration = dur;
        this.containsAudio = audio;
    }

    public final boolean isVideo() {
        // This is a substring test anywhere in the URL, so "clip.mov?x=1" counts as video and so
        // does "a.mp4.jpg". A null URL is not video.
        return this.url != null && (this.url.contains(".mp4") || this.url.contains(".ogv") || this.url.contains(".mov") || this.url.contains(".mpg") || this.url.contains(".wmv") || this.url.contains(".avi"));
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only when this url is non-null and matches the other's url; with a null url,
        // equals returns false for every argument.
        return (obj instanceof VideoAttachment) && this.url != null && this.url.equals(((VideoAttachment) obj).url);
    }

    @Override
    public final int hashCode() {
        return this.url != null ? this.url.hashCode() : 0;
    }

    public VideoAttachment(JsonObject jsonObj) {
        JsonElement urlElement = jsonObj.get("url");
        JsonElement idElement = jsonObj.get("id");
        // url and id are set only together: if either key is missing, both stay null.
        if (!(urlElement == null || idElement == null)) {
            this.url = urlElement.getAsString();
            this.id = idElement.getAsString();
        }
        JsonObject metadata = JsonUtils.optObject(jsonObj, "metadata");
        // Without metadata, duration and containsAudio stay null.
        if (metadata != null) {
            Boolean containsAudio = null;
            Float dur = null;
            // Only primitive values are read; null or nested values are left unset.
            if (metadata.has("duration")) {
                JsonElement durationElement = metadata.get("duration");
                if (!durationElement.isJsonNull() && durationElement.isJsonPrimitive()) {
                    dur = durationElement.getAsFloat();
                }
            }
            this.duration = dur;
            if (metadata.has("contains_audio")) {
                JsonElement audioElement = metadata.get("contains_audio");
                if (!audioElement.isJsonNull() && audioElement.isJsonPrimitive()) {
                    containsAudio = audioElement.getAsBoolean();
                }
            }
            this.containsAudio = containsAudio;
        }
    }

    /**
     * Every field except url stays null with this constructor.
     */
    public VideoAttachment(String vidUrl) {
        this.url = vidUrl;
    }
}
