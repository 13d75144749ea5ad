/*
 * Builds the alert dialogs of the upgrade flow on top of AlertBuilder. The static helpers fill a
 * builder's benefit list from the source page, warn a subscriber whose plan cannot be upgraded
 * here, and confirm a finished upgrade. createUpsellDialog returns a configured but unshown
 * builder whose action leads to the upgrade screen, and leaves the title, message and showing to
 * the caller. Every dialog built here can be cancelled, has a close button and is dismissed by its
 * action.
 */
package app.billing;

import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.TierUpgradeUpsellActivity;

import app.listeners.TierUpgradeDialogListener;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.dialog.AlertBuilder;
import app.designs.SessionManager;
import app.state.AppState;

public final class UpsellDialogs {
	public static void setBenefitList(AlertBuilder dialogBuilder, String str, FragmentActivity activity) {
		Resources resources = activity.getResources();
		// Sources other than the three listed keep this empty array, so the dialog shows no
		// benefits. A null source throws on equals.
		CharSequence[] textArray = new CharSequence[0];

		if (str.equals("addNewBusiness")) {
			textArray = resources.getStringArray(R.array.benefit_list_add_new_business);
		} else if (str.equals("schedulePost")) {
			textArray = resources.getStringArray(R.array.benefit_list_schedule_post);
		} else if (str.equals("createTeam")) {
			textArray = resources.getStringArray(R.array.benefit_list_add_teams);
		}

		dialogBuilder.benefitList = textArray;
	}

	public static void showSubscribedBlocked(FragmentActivity activity, String sourcePage) {

		AnalyticsTracker postModel = AppState.instance.getPostModel();

		JSONObject params = new JSONObject();
		AnalyticsTracker.putIfNotNull("sourcePage", sourcePage, params);

		// The blocked attempt is logged before the dialog appears; the source page is included
		// only when it is non-null.
		postModel.logEventWithProperties("inAppPurchaseUpTierBlocked", params);

		int messageId;
		// Requires a current business. An id containing "stripe" selects the web wording; any
		// other value, null included, selects the iOS wording.
		String lastPurchasedProductId = SessionManager.getInstance().currentBusiness.lastPurchasedProductId;

		if (lastPurchasedProductId != null && lastPurchasedProductId.contains("stripe")) {
			messageId = R.string.you_are_subscribed_on_web;
		} else {
			messageId = R.string.you_are_subscribed_on_ios;
		}

		AlertBuilder alertBuilder = new AlertBuilder(activity);
		UpgradeHelpCallback callback = new UpgradeHelpCallback(activity);

		alertBuilder.setTitle(messageId);
		alertBuilder.setMessage(R.string.we_are_not_able_to_upgrade);
		alertBuilder.setActionText(R.string.learn_more_button_text);
		alertBuilder.showCloseButton = true;
		alertBuilder.cancelable = true;
		alertBuilder.dismissOnAction = true;
		alertBuilder.listener = callback;

		DialogFragment dialog = alertBuilder.build();
		// The cast requires the activity to be an AppCompatActivity; any other FragmentActivity
		// throws ClassCastException here.
		dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), null);
	}

	public static void showUpgradeSuccess(TierUpgradeUpsellActivity activity, TierUpgradeDialogListener listener, String successMsg) {
		AlertBuilder alertBuilder = new AlertBuilder(activity);

		alertBuilder.setTitle(R.string.generic_success_title);
		// The message is set as ready-made text, not as a resource id.
		alertBuilder.message = successMsg;
		alertBuilder.setActionText(R.string.generic_finish_text);
		alertBuilder.showCloseButton = true;
		alertBuilder.cancelable = true;
		alertBuilder.dismissOnAction = true;
		alertBuilder.listener = listener;

		DialogFragment dialog = alertBuilder.build();
		dialog.show(activity.getSupportFragmentManager(), null);
	}

	public final AlertBuilder createUpsellDialog(FragmentActivity activity, String sourcePage) {
		Context appContext = AppState.instance.appContext;
		String dialogTitle = appContext.getString(R.string.switch_to_ripl_premium);

		// Users who are already pro keep the switch wording; everyone else gets the choose
		// wording.
		if (!SessionManager.getInstance().isPro()) {
			dialogTitle = appContext.getString(R.string.choose_ripl_premium);
		}

		AlertBuilder alertBuilder = new AlertBuilder(activity);
		UpgradeUpsellCallback upgradeCallback = new UpgradeUpsellCallback(this, activity, sourcePage);

		// The chosen string labels the action button; callers set the title themselves.
		alertBuilder.actionText = dialogTitle;
		alertBuilder.cancelable = true;
		alertBuilder.showCloseButton = true;
		alertBuilder.dismissOnAction = true;
		alertBuilder.listener = upgradeCallback;

		return alertBuilder;
	}
}
