/*
 * Upload callback for a pending font. On success it stores the returned CSS URL in the font and
 * copies it into each font control on the current page whose selected choice shows that font, then
 * opens the share screen if nothing remains to customize. On an error or a null response it shows
 * an error toast and clears the loading state.
 */
package app.listeners;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.widget.Toast;

import app.editor.ControlsJsonBuilder;
import app.editor.NamedValue;
import app.publish.PostUploader;
import app.state.AppState;
import app.template.ChoiceListModel;
import app.template.FontChoiceModel;
import com.fenlalio.android.activities.EditActivity;

import java.util.Iterator;

public final class EditFontCssCallback implements PostUploader.UploadResultCallback {
   public final EditActivity activity;
   public final NamedValue pendingFont;

   public EditFontCssCallback(EditActivity activity, NamedValue pendingFont) {
      this.activity = activity;
      this.pendingFont = pendingFont;
   }

   @Override
   public final void onResult(Exception error, Response<JsonObject> response) {
      EditActivity activity = this.activity;
      NamedValue font = this.pendingFont;
      activity.getClass();
      if (error == null && response != null) {
         // The chained assignment stores the URL in pendingFont.value and keeps a copy for the
         // loop below.
         String cssUrl = font.value = response.getResult().get("media_object").getAsJsonObject().get("css_url").getAsString();
         ControlsJsonBuilder page = activity.getMixModel().getCurrentPage();
         String fontName = font.key;
         Iterator iterator = page.controls.getFontElements().iterator();

         while (iterator.hasNext()) {
            ChoiceListModel choice = (FontChoiceModel)iterator.next();
            // A match compares the display_font of the selected choice with the font key; a
            // matching control without a supplemental choice is skipped.
            if (((JsonElement)choice.getChoices().get(choice.selectedIndex)).getAsJsonObject().get("display_font").getAsString().equals(fontName)) {
               JsonElement supplemental = choice.supplementalChoice;
               if (supplemental != null) {
                  ((JsonObject)supplemental).get("jsonBlob").getAsJsonObject().addProperty("cssUrl", cssUrl);
               }
            }
         }

         if (activity.getMixModel().getCustomizableElements().isEmpty()) {
            activity.openShareScreen();
         }
      } else {
         Toast.makeText(AppState.instance.displayContext, "There was a problem preparing your post. Please email feedback@mail.example if this problem persists.", Toast.LENGTH_LONG).show();
         activity.setLoading(false);
      }
   }
}
