/*
 * Account picker that adds the stored Instagram accounts to the inherited list and builds a plain
 * AccountCell for each one. It shows a count line only when at least one account is enabled.
 */
package com.fenlalio.android.views;

import app.state.AppState;
import android.content.Context;
import android.util.AttributeSet;

import com.fenlalio.android.R;

import app.client.core.cell.AccountCell;
import app.client.core.model.MediaItem;
import app.client.core.widget.PickAccountListView;

public class PickInstagramListView extends PickAccountListView {

    public PickInstagramListView(Context context) {
        super(context, null, 0);
    }

    public PickInstagramListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void loadAccounts() {
        // The superclass runs first, then the Instagram accounts are appended, and the list is
        // refreshed only after all of them are added.
        super.loadAccounts();

        for (MediaItem account : AppState.getInstance().getAccountStore().getInstagramAccounts()) {
            accounts.add(account);
        }

        refreshList();
    }

    @Override
    public void addAccount(MediaItem account) {
        addAccountCell(new AccountCell(getContext()), account);
    }

    @Override
    public void updateConnectText() {
        int enabled = getNumberOfEnabledAccounts();
        if (enabled > 0) {
            // The count fills the string's first argument and the plural suffix fills the second:
            // 1 gives an empty suffix, and 3 gives "s".
            String connectText = String.format(
                    getResources().getString(R.string.connect_instagram_text),
                    enabled, enabled == 1 ? "" : "s");
            connectTextView.setText(connectText);
            connectTextView.setVisibility(VISIBLE);
        } else {
            // With zero enabled accounts, the count line is removed from the layout.
            connectTextView.setVisibility(GONE);
        }
    }
}
