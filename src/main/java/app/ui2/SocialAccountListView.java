/*
 * Abstract list of social network accounts with a single confirm button. setupUI inflates the
 * layout, wires the button and registers a reload receiver, so it must run before
 * updateConfirmButton or any click; the accounts list must also be assigned beforehand. The button
 * label follows how many accounts report isSelected. A click saves those accounts through the
 * PickCompletionHandler's activity, or first shows AccountSwitchDialog if any of them need an
 * account switch. AccountsReloadReceiver, holding the view weakly, reruns setupViews on each item
 * when group permissions change.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.accounts.SocialAccounts;
import app.events.EventCenter;
import app.designs.SessionManager;
import app.listeners.PickCompletionHandler;
import app.listeners.MediaListCallback;
import app.onboarding.AccountSwitchDialog;
import app.social.SocialNetworkAccount;
import app.util.StringUtils;
import app.welcome.FacebookBusinessPageItemView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class SocialAccountListView extends LinearLayout {
    /**
     * Created together with the view but registered only in setupUI. It reaches the view through a
     * weak reference, so holding the receiver does not keep the view alive.
     */
    public final AccountsReloadReceiver reloadReceiver = new AccountsReloadReceiver(this);
    public ArrayList<SocialNetworkAccount> accounts;
    public LinearLayout accountsContainer;
    public Button confirmButton;
    public CompletionHandler completionHandler;
    /**
     * When true, an empty selection also disables the confirm button; setupUI resets it to false.
     */
    public boolean disableWhenEmpty = false;
    public String connectText;
    public String skipText;

    public SocialAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final void updateConfirmButton() {
        int enabledCount = this.getNumberOfEnabledAccounts();
        if (enabledCount > 0) {
            // Example: with 3 selected, the format receives 3 and the plural suffix "s"; with 1,
            // it receives 1 and an empty string. Subclasses can override both the format and the
            // suffix.
            String text = String.format(this.getConnectText(), Integer.valueOf(enabledCount),
                    enabledCount == 1 ? "" : this.getPluralText());
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmButton.setText(text);
            this.confirmButton.setEnabled(true);
        } else {
            // With nothing selected, the button is hidden and takes the skip text. Its enabled
            // state changes only when disableWhenEmpty is true, and the branch above re-enables it
            // once the count is above zero.
            this.confirmButton.setVisibility(View.GONE);
            this.confirmButton.setText(this.skipText);
            if (this.disableWhenEmpty) {
                this.confirmButton.setEnabled(false);
            }
        }

    }

    public String getConnectText() {
        return this.connectText;
    }

    public int getNumberOfEnabledAccounts() {
        int count = 0;

        // Counts by each account's isSelected, so accounts must be non-null when this runs; an
        // empty list gives 0.
        for (SocialNetworkAccount account : this.accounts) {
            if (account.isSelected()) {
                ++count;
            }
        }

        return count;
    }

    public String getPluralText() {
        return "s";
    }

    public void setCompletionHandler(CompletionHandler handler) {
        this.completionHandler = handler;
    }

    public void setupUI(Context context) {
        String connectText = this.getResources().getString(R.string.connect_facebook_pages_text);
        String skipText = this.getResources().getString(R.string.skip_facebook_pages_connect_text);
        this.disableWhenEmpty = false;
        this.connectText = connectText;
        this.skipText = skipText;
        inflate(context, R.layout.pick_social_network_accounts_list_view, this);
        this.accountsContainer = (LinearLayout) this.findViewById(R.id.social_network_accounts);
        Button button = (Button) this.findViewById(R.id.confirm_selected_social_network_accounts);
        this.confirmButton = button;
        button.setTextColor(-1);
        this.confirmButton.setBackgroundResource(R.drawable.ripl_cobalt_rounded_corners);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SocialAccountListView listView = SocialAccountListView.this;
                if (listView.completionHandler != null) {
                    ArrayList<SocialNetworkAccount> selectedAccounts = new ArrayList<>();
                    for (SocialNetworkAccount account : listView.accounts) {
                        if (account.isSelected()) {
                            selectedAccounts.add(account);
                        }
                    }
                    selectedAccounts.toString();
                    // The completion handler must be a PickCompletionHandler, since it is cast
                    // here without a check.
                    PickCompletionHandler handler = (PickCompletionHandler) listView.completionHandler;
                    // Collects the names of flagged accounts as a comma separated list
                    String flaggedNames = "";
                    for (SocialNetworkAccount account : selectedAccounts) {
                        SessionManager.getInstance().getUserId();
                        if (SocialAccounts.needsAccountSwitch(account)) {
                            // Each flagged name is followed by ", ", so flagged accounts A and B
                            // produce "A, B, ".
                            flaggedNames = StringUtils.newBuilder(flaggedNames).append(account.getAccountName()).append(", ").toString();
                        }
                    }
                    // With no flagged account, the selection is saved at once. Otherwise saving is
                    // left to the MediaListCallback passed to the dialog, which receives the same
                    // handler and selection.
                    if (flaggedNames.isEmpty()) {
                        handler.activity.saveSelectedObjects(selectedAccounts);
                    } else {
                        // Drops the final ", ", so "A, B, " becomes "A, B". flaggedNames is
                        // non-empty here, so its length is at least 2.
                        String names = flaggedNames.substring(0, flaggedNames.length() - 2);
                        AccountSwitchDialog.showAccountSwitchDialog(handler.activity, names, new MediaListCallback(handler, selectedAccounts));
                    }
                }
            }
        });
        // Registration happens only here, so reload broadcasts reach only views that have run
        // setupUI.
        EventCenter.registerReceiver(this.reloadReceiver, "groupPermissionsUpdated");
    }

    /**
     * Empty marker type; the confirm click casts the stored handler to PickCompletionHandler.
     */
    public interface CompletionHandler {
    }

    /**
     * Static nested class with a weak reference, so the receiver holds no strong link to the list
     * view.
     */
    public static final class AccountsReloadReceiver extends BroadcastReceiver {
        public final WeakReference<SocialAccountListView> viewRef;

        public AccountsReloadReceiver(SocialAccountListView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            SocialAccountListView view = this.viewRef.get();
            if (view != null) {
                // Unregisters before refreshing, so only the first groupPermissionsUpdated
                // broadcast after setupUI reaches the items.
                EventCenter.unregisterReceiver(this);

                // Every child is cast to FacebookBusinessPageItemView, so the container must hold
                // only that type, as SocialAccountPickerView.addAccountView supplies.
                for (int i = 0; i < view.accountsContainer.getChildCount(); ++i) {
                    ((FacebookBusinessPageItemView) view.accountsContainer.getChildAt(i)).setupViews();
                }
            }

        }
    }
}
