package app.music;

import com.fenlalio.android.R;
import com.google.gson.JsonObject;

import app.state.AppState;

/**
 * Builds the library-track choices of the editor's music control, in the shape MusicTemplate reads
 * back (music_type "ripl", riplMusicId, requiresPro, label, jsonBlob).
 */
public final class MusicLinks {

    /**
     * The localized "no music" text; MusicTemplate.isNoMusicItem compares choice texts with it.
     */
    public static String getNoMusicTitle() {
        return AppState.instance.appContext.getResources().getString(R.string.no_music_text);
    }

    /**
     * One track choice. A null label adds no "label" entry.
     */
    public static JsonObject createChoice(String musicId, boolean requiresPro, String title, String label) {
        JsonObject choice = new JsonObject();
        choice.addProperty("thumbnail", "../../common/img/thumbnails/musicOn.png");
        choice.addProperty("text", title);
        choice.addProperty("riplMusicId", musicId);
        choice.addProperty("music_type", "ripl");
        choice.addProperty("requiresPro", requiresPro);
        if (label != null) {
            choice.addProperty("label", label);
        }
        JsonObject blob = new JsonObject();
        blob.addProperty("riplMusicId", musicId);
        blob.addProperty("title", title);
        choice.add("jsonBlob", blob);
        return choice;
    }
}
