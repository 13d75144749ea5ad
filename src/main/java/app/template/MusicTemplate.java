/*
 * Builds and queries the music choice list shown in the editor. loadChoices filters the configured
 * choices once and caches them. getChoices adds a generated video audio entry when the editor
 * state has an active video asset. resolveMusic turns a choice into a MusicTrack according to its
 * "music_type". isSelectionChanged and applyChoice compare that track with the editor's preview
 * track, so the request field must be set before the video audio entry can appear or resolve.
 */
package app.template;

import android.net.Uri;

import com.fenlalio.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.engagement.EngagementList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.music.MusicTrack;
import app.music.PersonalMusicTrack;
import app.music.VideoAudioTrack;
import sources.JsonBuilder;
import app.state.AppState;

/**
 * Handles the generation and querying of the list of music templates.
 */
public final class MusicTemplate extends MediaTemplate {

  /**
   * Filled on the first loadChoices call and returned unchanged afterwards; because it is
   * transient, it is null again after deserialization and is rebuilt on the next load.
   */
  public transient ArrayList cachedItems = null;

  /**
   * Editor state used to offer and resolve the video audio choice.
   */
  public EditorState request;
  public transient JsonBuilder sourceResolver;

  public MusicTemplate(JsonObject config, Uri removeLabelsPath) {
    super(config, removeLabelsPath);
  }

  /**
   * Walks the top-level entries and one level of nested objects, and replaces any string that
   * contains match as a whole value, not just the placeholder. For example, "x-{riplMusicId}" with
   * "42" becomes "42", and a null replacement stores JSON null. Nested objects are only scanned
   * when they hold more than one entry, and their values are read as strings.
   */
  public static void replaceText(JsonElement element, String match, String replacement) {
    for (Map.Entry<String, JsonElement> node : element.getAsJsonObject().entrySet()) {
      JsonElement entry = node.getValue();
      // Non-string values are treated as empty text, so they never match here and fall through to
      // the nested-object branch.
      String key = (entry != null && entry instanceof JsonPrimitive) ? entry.getAsString() : "";
      if (key.contains(match)) {
        node.setValue(replacement == null ? null : new JsonPrimitive(replacement));
      } else if (entry!=null && entry instanceof JsonObject && entry.getAsJsonObject().size() > 1) {

        for (Map.Entry<String, JsonElement> node2 : node.getValue().getAsJsonObject().entrySet()) {
          JsonElement entry2 = node2.getValue();
          if (entry2 != null && entry2.getAsString().contains(match)) {
            node2.setValue(replacement == null ? null : new JsonPrimitive(replacement));
          }
        }

      }
    }
  }

  /**
   * The generated entry is inserted at index 1, after the first base choice, so that list needs at
   * least one element. With base choices [none, A, B] the result is [none, video, A, B], which
   * shifts every later index by one while a video asset is active.
   */
  @Override public ArrayList getChoices() {
    ArrayList c = super.getChoices();

    // checks if there is an active video asset here, adds a video audio option after the first
    if (request!=null && request.hasActiveVideoAsset()) {
      JsonObject json = new JsonObject();
      json.addProperty("music_type","videoAudio");
      json.addProperty("thumbnail","../../common/img/thumbnails/audioOn.png");
      // The empty "riplMusicId" is turned into null by applyChoice, so this entry is never matched
      // by track id and is only matched through the videoAudio rule.
      json.addProperty("text", AppState.instance.appContext.getResources().getString(R.string.video_audio_text));
      json.addProperty("riplMusicId","");
      JsonObject blob=new JsonObject();
      blob.addProperty("riplMusicId","");
      blob.addProperty("title",AppState.instance.appContext.getResources().getString(R.string.video_audio_text));
      json.add("jsonBlob", blob);
      c.add(1,json);
    }

    return c;
  }

  @Override public String getLabelAt(int index) {
    // Pro sessions get no label for any index.
    if (SessionManager.getInstance().isPro()) {
      return null;
    }

    return super.getLabelAt(index);
  }

  @Override public List<JsonElement> loadChoices() {
    // The pro check runs only on the first call; a later change in pro status has no effect until
    // cachedItems is reset to null.
    if (cachedItems ==null) {

      if (SessionManager.getInstance().isPro()) {
        cachedItems = (ArrayList) super.loadChoices();
      } else {
        ArrayList<JsonElement> TempItems = new ArrayList<>();
        for (JsonElement element : (ArrayList<JsonElement>)super.loadChoices()) {
          JsonObject choice = element.getAsJsonObject();
          // Choices without a "requiresPro" key count as free and are kept.
          if (!JsonUtils.optBoolean(choice, "requiresPro", false)) {
            TempItems.add(element);
          }
        }
        cachedItems = TempItems;
      }

    }

    return cachedItems;
  }

  @Override public Uri getThumbnailUri(int index) {
    // When server-side music thumbnails are off, the no-music entry shows a fixed default image
    // instead of its configured one.
    if (!AppState.instance.serverModel.musicThumbnailsEnabled && isNoMusicItem(index)) {
      return ChoiceListModel.addSchemeIfMissing(Uri.parse("../../common/img/thumbnails/musicDefault.png"));
    }

    return super.getThumbnailUri(index);
  }

  @Override public boolean isSelectionChanged(EditorState request) {
    MusicTrack newSetting = request.previewSettings;
    // If the selected choice resolves to no track (the no-music entry or an unknown type), this
    // always reports a change, so updateSelection goes on to call applyChoice.
    MusicTrack currentSetting = resolveMusic(selectedIndex);
    // changed unless the current choice resolves to the previewed track
    if(currentSetting!=null){
      return !currentSetting.equals(newSetting);
    }


    return true;
  }

  @Override public boolean applyChoice(EditorState request) {

    // copy the template so that repeated calls don't alter it
    JsonElement jsonObject = config.getAsJsonObject().get("customizedChoiceTemplate");
    if(jsonObject == null){
      jsonObject = null;
    }
    else {
      jsonObject = JsonUtils.parseElement(jsonObject.toString());
    }
    JsonElement choice = jsonObject;

    MusicTrack music = request.previewSettings;
    String itemTitle = JsonUtils.toSafeString(music!=null ? music.getTitle() : null);

    // the title only replaces the placeholder, keeping the rest of each string
    for (Map.Entry<String, JsonElement> node : choice.getAsJsonObject().entrySet()) {
      JsonElement entry = node.getValue();
      String text = "";
      if (entry != null && entry instanceof JsonPrimitive) {
        text = entry.getAsString();
      }
      // For example, "Playing {riplMusicTitle}" with the title "Song" becomes "Playing Song".
      if (text.contains("{riplMusicTitle}")) {
        node.setValue(new JsonPrimitive(text.replace("{riplMusicTitle}", itemTitle)));
      } else if (entry != null && entry instanceof JsonObject && entry.getAsJsonObject().size() > 1) {
        for (Map.Entry<String, JsonElement> node2 : node.getValue().getAsJsonObject().entrySet()) {
          String text2 = node2.getValue().getAsString();
          if (text2.contains("{riplMusicTitle}")) {
            node2.setValue(new JsonPrimitive(text2.replace("{riplMusicTitle}", itemTitle)));
          }
        }
      }
    }

    String musicType = music!=null ? music.getSourceType() : null;

    // With no preview track, musicType is null, so every string containing {musicType} becomes
    // JSON null.
    replaceText(choice, "{musicType}", musicType);

    // The id is filled only for "ripl" tracks, and persistentId only for "personal" tracks that
    // have an audio URI, taken from that URI's path; every other case writes null.
    String musicId = music !=null && musicType.equals("ripl") ? music.getId() :null;

    String customEntry = music !=null && musicType.equals("personal") && music.getAudioUri()!=null? music.getAudioUri().getPath() :null;

    replaceText(choice, "{riplMusicId}", musicId);

    replaceText(choice, "{persistentId}", customEntry);

    // The start time in a generated choice is always "0".
    replaceText(choice, "{startTimeInSeconds}","0");

    // The loop scans every choice and never breaks, so when several choices match, the last
    // matching index stays selected. A choice matches in one of three ways: there is no track and
    // the choice is the no-music entry; the track id equals the choice's riplMusicId; or both the
    // track and the choice are videoAudio while a video asset is active.
    boolean found = false;
    int size = getChoices().size();
    for (int ii = 0; ii < size; ii++) {
      // check if the track matches any of the choices, if so assign the selected index
      if((music == null && isNoMusicItem(ii))){
            selectedIndex = ii;
            found = true;
            continue;
      }
      if (music != null && music.getId()!=null) {
        String currentChoicePath = JsonUtils.getString(getChoiceAt(ii).getAsJsonObject(), "riplMusicId");
        // An empty id becomes null so that it never equals a real track id.
        if (currentChoicePath.equals("")) {
          currentChoicePath = null;
        }
        if (music.getId().equals(currentChoicePath)) {
            selectedIndex = ii;
            found = true;
            continue;
        }
      }

      // if the video asset is still active then select that
      if (music == null || !music.getSourceType().equals("videoAudio") || !request.hasActiveVideoAsset()) {
        continue;
      }
      MusicTrack currentTrack = resolveMusic(ii);
      if (currentTrack == null ||! currentTrack.getSourceType().equals("videoAudio")) {
        continue;
      }
      selectedIndex = ii;
      found = true;
    }

    // The filled template is stored only when no existing choice matched. Returning true then
    // makes updateSelection select the last choice.
    if (!found) {
      supplementalChoice = choice;
    }

    return !found;
  }

  /**
   * Resolves the music track described by the choice at the given index.
   *
   * @return the track, or null if the choice describes none
   */
  public MusicTrack resolveMusic(int index) {
    JsonElement choiceVal = getChoiceAt(index);

    if(choiceVal != null && choiceVal instanceof JsonObject ){
      JsonObject json = (JsonObject) choiceVal;
      JsonElement type = json.get("music_type");
      // Choices without a "music_type" resolve to null; isNoMusicItem then identifies them by
      // their text.
      if(type ==null){
        return null;
      }
      String musicType = type.getAsString();
      if (musicType.equals("ripl")) {
        String riplId = JsonUtils.getString(getChoiceAt(index).getAsJsonObject(), "riplMusicId");


        if (riplId.equals("")) {
          riplId = null;
        }
        if (sourceResolver == null) {
          sourceResolver = new JsonBuilder();
        }
        // An empty "riplMusicId" is passed to the track model lookup as null.
        return AppState.instance.getTrackModel().findTrackById(riplId);
      } else if(musicType.equals("personal")){
        if (sourceResolver == null) {
          sourceResolver = new JsonBuilder();
        }
        Uri path =JsonUtils.optUri(json,"persistentId");
        PersonalMusicTrack track=null;
        // If building the personal track throws an IOException, track stays null and the choice
        // resolves to no track.
        try {
          track = new PersonalMusicTrack(path, null);
        } catch (IOException e) {
          // do nothing
        }


        return track;
      } else if(musicType.equals("videoAudio")) {
        // return the video audio if the request has an active video asset
        if (request!=null && request.hasActiveVideoAsset()) {
          if (sourceResolver == null) {
            sourceResolver = new JsonBuilder();
          }
          EditorState current = request;
          VideoAudioTrack videoTrack = null;
          if (current != null) {
            MusicTrack previewTrack = current.previewSettings;
            // An existing video audio preview track is returned as is, so isSelectionChanged
            // compares it with itself and reports no change.
            if (previewTrack != null && previewTrack instanceof VideoAudioTrack) {
              return previewTrack;
            }
            EngagementList assets = current.assetList;
            if (assets != null) {
              ArrayList clips = assets.items;
              // Otherwise a new track is built from the asset list items; an empty list yields
              // null.
              if (clips.size() > 0) {
                videoTrack = new VideoAudioTrack(clips);
              }
            }
          }
          return videoTrack;
        }
      }
    }
    return null;
  }

  /**
   * returns true the index supplied selects the no music/audio choice
   * @param index selected music
   * @return true if the index supplied selects the no music/audio choice
   */
  public boolean isNoMusicItem(int index) {
    boolean result = false;
    MusicTrack track = resolveMusic(index);
    if(track != null){
      return false;
    }
    // The comparison uses localized resource strings, so the match depends on the device language.
    String noMusicText = AppState.instance.appContext.getResources().getString(R.string.no_music_text);
    String noAudioText = AppState.instance.appContext.getResources().getString(R.string.no_audio_text);

    // A choice counts as "no music" only when it resolves to no track and its "text" equals either
    // resource string; the choice must have a "text" key.
    result = getChoiceAt(index).getAsJsonObject().get("text").getAsString().equals(noMusicText) || getChoiceAt(index).getAsJsonObject().get("text").getAsString().equals(noAudioText);
    return result;
  }
}
