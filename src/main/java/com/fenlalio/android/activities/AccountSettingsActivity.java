/*
 * Builds the account settings screen's list of account items, then renders them. loadAccounts
 * starts a new list, adds four header-and-accounts groups, then adds a connected-accounts section
 * whose content depends on sign-in and Facebook token state, and finally calls renderAccounts.
 * onCreate sets up the layout and toolbar and starts a token refresh. refreshAccounts reloads
 * through the inherited reloadAccounts.
 */
package com.fenlalio.android.activities;

import app.state.AppState;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;

import lib.app.core.data.AccountListBuilder;
import lib.app.core.model.BusinessHeaderItem;
import lib.app.core.model.GroupsHeaderItem;
import lib.app.core.model.MediaItem;
import lib.app.core.model.PagesHeaderItem;
import lib.app.core.model.PersonalHeaderItem;
import com.fenlalio.android.views.SectionHeader;
import lib.app.core.ui.AccountConnectionHandler;
import lib.app.core.ui.AccountSettingsBackClickListener;
import lib.app.core.util.connection.PageConnectionCheck;
import lib.app.core.util.connection.PersonalConnectionCheck;
import lib.app.core.view.AccountItemView;

import java.util.ArrayList;

public class AccountSettingsActivity extends SocialNetworkAccountActivity {

  public AccountListBuilder accountListBuilder;

  @Override
  public void loadAccounts() {
    // A fresh list on each call, so calling loadAccounts again rebuilds the list rather than
    // appending to the last one.
    accountItems = new ArrayList<>();

    LinearLayout container = findViewById(R.id.social_network_accounts);
    // The container views are cleared only when the layout supplies one; without this,
    // re-rendering would add views next to the old ones.
    if (container != null) {
      container.removeAllViews();
    }

    accountListBuilder = AppState.get().getAccountListBuilder();
    // Each group's header item comes before that group's accounts, and renderAccounts receives
    // the items in exactly this order.
    accountItems.add(new PersonalHeaderItem());
    accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getPersonalAccounts()));
    accountItems.add(new BusinessHeaderItem());
    accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getBusinessAccounts()));
    accountItems.add(new PagesHeaderItem());
    accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getPageAccounts()));
    accountItems.add(new GroupsHeaderItem());
    accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getGroupAccounts()));

    // Three cases. When signed in, both connected lists are added without checks. With no current
    // access token, only the header, the pages header and the footer are added. With a token but
    // not signed in, each connected list is added only if its own connection check passes.
    if (AppState.get().isSignedIn()) {
      addAccountsHeader();
      accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getConnectedPersonalAccounts()));
      addConnectedPagesHeader();
      accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getConnectedPageAccounts()));
      addAccountsFooter();
    } else if (com.facebook.AccessToken.getCurrentAccessToken() == null) {
      addAccountsHeader();
      addConnectedPagesHeader();
      addAccountsFooter();
    } else {
      addAccountsHeader();
      if (new PersonalConnectionCheck().isConnected()) {
        accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getConnectedPersonalAccounts()));
      }
      addConnectedPagesHeader();
      if (new PageConnectionCheck().isConnected()) {
        accountItems.addAll(accountListBuilder.toMediaItems(accountListBuilder.getConnectedPageAccounts()));
      }
      addAccountsFooter();
    }

    renderAccounts();
  }

  @Override
  public void addAccountItem(MediaItem accountItem) {
    // Each account gets a new view with its own AccountConnectionHandler bound to this activity
    // before addAccountView attaches it for that item.
    AccountItemView accountItemView = new AccountItemView(this);
    accountItemView.setAccountConnectionHandler(new AccountConnectionHandler(this));
    addAccountView(accountItemView, accountItem);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The refresh runs asynchronously, so onCreate does not wait for it to finish.
    com.facebook.AccessToken.refreshCurrentAccessTokenAsync();
    setContentView(R.layout.activity_account_settings);
    Toolbar toolbar = findViewById(R.id.toolbar);
    // getColor with a null theme is the Resources call that needs API 23 or higher.
    toolbar.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplNavy, null));
    a(toolbar);
    q().a(4);
    toolbar.setNavigationOnClickListener(new AccountSettingsBackClickListener(this));
  }

  @Override
  public void refreshAccounts() {
    // Passes a null ValueCallback; the cast only gives the null its type.
    reloadAccounts((ValueCallback) null);
  }

  /**
   * Every branch of loadAccounts calls this, so the connected section always starts with a
   * SectionHeader built with false.
   */
  public final void addAccountsHeader() {
    accountItems.add(new SectionHeader(false));
  }
}
