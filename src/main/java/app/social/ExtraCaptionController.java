/*
 * Decides which caption items to show for a server command. Items are parsed lazily from the
 * command's textItemObjects JSON array and cached in cachedItems. getVisibleItems chooses among
 * the parsed items or builds default headline and body items from the editor state. The
 * constructor registers a receiver that removes a cached item by id when a remove-caption
 * broadcast arrives.
 */
package app.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.events.EventCenter;
import app.state.AppState;

import com.google.gson.JsonArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ExtraCaptionController {
	public static final Integer MAX_ITEMS = Integer.valueOf(30);
	public ArrayList<SocialItem> cachedItems;
	public final ServerCommandUri command;

	public ExtraCaptionController(ServerCommandUri command) {
		this.command = command;
		// The receiver holds this controller only through a weak reference, so registering it does
		// not keep the controller alive.
		BroadcastReceiver dummy = new RemoveCaptionReceiver();
		EventCenter.registerReceiver(dummy,
			"com.fenlalio.android.requestRemoveExtraCaption");
	}

	/**
	 * Builds two fresh items from the editor's current headline and body text, in that order, each
	 * with an empty id and empty replace flags.
	 */
	public static ArrayList createDefaultItems() {
		EditorState editor = AppState.instance.serverModel;
		CaptionTextItem caption1 = new CaptionTextItem(editor.headlineText, "headlineUse");
		CaptionTextItem caption2 = new CaptionTextItem(editor.bodyText, "bodyUse");
		ArrayList arrayList = new ArrayList();
		arrayList.add(caption1);
		arrayList.add(caption2);
		return arrayList;
	}

	public final ArrayList<SocialItem> getVisibleItems() {
		EditorState editor = AppState.instance.serverModel;
		boolean isFoundationBrand = true;
		if (editor == null || !editor.isFoundationBrand()) {
			isFoundationBrand = false;
		}
		if (isFoundationBrand) {
			return getAllItems();
		}
		// If either selection param is the string true, the two default items are returned instead
		// of the parsed ones; a missing editor counts as not a foundation brand.
		if ("true".equals(this.command.getParam("isHeadlineTextSelected"))
				|| "true".equals(this.command.getParam("isBodyTextSelected"))) {
			return createDefaultItems();
		}

		// The first enabled item, falling back to the first item
		SocialItem selectedItem = null;
		Iterator iter = getAllItems().iterator();
		while (iter.hasNext()) {
			SocialItem item = (SocialItem) iter.next();
			if (!item.isEnabled()) {
				continue;
			}
			selectedItem = item;
			break;
		}
		if (selectedItem == null) {
			ArrayList allItems = getAllItems();
			SocialItem item = null;
			if (allItems.size() > 0) {
				item = (SocialItem) allItems.get(0);
			}
			selectedItem = item;
		}
		// For example, items A (disabled) and B (enabled) give [B]; if both are disabled, the
		// result is [A].
		if (selectedItem != null) {
			ArrayList<SocialItem> arrayList = new ArrayList<SocialItem>();
			arrayList.add(selectedItem);
			return arrayList;
		}

		// This point is reached only when the parsed list is empty, so item stays null and the
		// result is either the default items or null.
		SocialItem item = null;
		if (getAllItems().size() > 0) {
			item = (SocialItem) getAllItems().get(0);
		}
		if ("true".equals(this.command.getParam("displayHeadlineAndBodyFields"))) {
			return createDefaultItems();
		} else if (item != null) {
			ArrayList<SocialItem> arrayList2 = new ArrayList<SocialItem>();
			arrayList2.add(item);
			return arrayList2;
		} else {
			return null;
		}
	}

	/**
	 * Parses once and then caches. Callers get the cached list itself, and the receiver edits that
	 * same list, so later calls see removals.
	 */
	public final ArrayList<SocialItem> getAllItems() {
		if (this.cachedItems == null) {
			ArrayList<SocialItem> captions = new ArrayList<SocialItem>();
			JsonArray jsonArray = JsonUtils.parseElement(this.command.getParam("textItemObjects")).getAsJsonArray();
			int i = 0;
			while (i < jsonArray.size()) {
				captions.add(new CaptionTextItem(jsonArray.get(i).getAsJsonObject()));
				i++;
			}
			this.cachedItems = captions;
		}
		return this.cachedItems;
	}

	public final class RemoveCaptionReceiver extends BroadcastReceiver {
		public WeakReference<ExtraCaptionController> owner;

		public RemoveCaptionReceiver() {
			this.owner = new WeakReference(ExtraCaptionController.this);
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			ExtraCaptionController captionController = (ExtraCaptionController) this.owner.get();
			if (captionController != null
				&& "com.fenlalio.android.requestRemoveExtraCaption".equals(action)) {

				// The extra must be a HashMap with an id entry; if the extra is absent, the get
				// call throws NullPointerException.
				String id = (String) ((HashMap) intent.getSerializableExtra(
					"com.fenlalio.android.editTextChangeJson")).get("id");

				SocialItem item = null;
				// Loads the items through getAllItems if needed; removes only the first item
				// with a matching id.
				Iterator iter = captionController.getAllItems().iterator();
				while (iter.hasNext()) {
					SocialItem candidate = (SocialItem) iter.next();
					// An item whose id is null throws here, while a null requested id simply
					// matches nothing.
					if (candidate.getId().equals(id)) {
						item = candidate;
						break;
					}
				}
				if (item != null) {
					captionController.cachedItems.remove(item);
				}
			}
		}
	}

}
