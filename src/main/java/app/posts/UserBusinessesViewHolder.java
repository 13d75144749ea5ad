/*
 * Shows a horizontal strip of the account's businesses through a BusinessTypeAdapter and scrolls
 * it to the entry matching the current business profile. The constructor sets the view cache size,
 * layout manager and adapter before calling scrollToSelected. That method reads the session's
 * current profile and the registry's account list on each call.
 */
package app.posts;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import app.designs.SessionManager;
import app.feed.BusinessTypeAdapter;
import app.social.SocialAccountRegistry;
import app.state.AppState;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

/**
 * Controller for displaying the businesses associated with the current account
 */
public final class UserBusinessesViewHolder extends RecyclerView.ViewHolder
{
    public RecyclerView businessList;

    public UserBusinessesViewHolder(final View item)
    {
        super(item);
        businessList = item.findViewById(R.id.user_businesses);

        // keep a cached view for every account
        businessList.setItemViewCacheSize(SocialAccountRegistry.getInstance().accounts.size());
        LinearLayoutManager layout = new LinearLayoutManager(
            AppState.instance.appContext, RecyclerView.HORIZONTAL, false);
        businessList.setLayoutManager(layout);
        BusinessTypeAdapter typeAdapter = new BusinessTypeAdapter();
        businessList.setAdapter(typeAdapter);

        scrollToSelected();
    }

    public final void scrollToSelected()
    {
        // retrieve the currently selected business from the session
        if (SessionManager.getInstance().findCurrentBusinessProfile() == null)
        {
            // With no current profile, the scroll position stays as it is.
            return;
        }

        String expectedCode = SessionManager.getInstance().findCurrentBusinessProfile().businessTypeCode;
        JsonArray accounts = SocialAccountRegistry.getInstance().accounts;

        // Accounts are matched by their id field against the profile's businessTypeCode. An
        // element that is not an object, or that has no id, compares as an empty string. The first
        // match wins, and with no match no scroll happens.
        for (int i = 0; i < accounts.size(); i += 1)
        {
            JsonElement element = accounts.get(i);
            JsonElement value = null;
            String accountId = "";

            if (element instanceof JsonObject)
            {
                value = element.getAsJsonObject().get("id");
            }

            if (value != null)
            {
                accountId = value.getAsString();
            }

            if (expectedCode.equals(accountId))
            {
                businessList.scrollToPosition(i);
                break;
            }
        }
    }
}
