package app.social;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Stores the loaded array on the registry, then tells the listener the outcome.
 */
public final class DataLoadCallback
    implements FutureCallback
{
    public final SocialAccountRegistry owner;
    public final SocialAccountRegistry.BusinessTypesListener listener;

    @Override
    public final void onCompleted(Exception exception, Object obj)
    {
        SocialAccountRegistry socialaccountregistry = owner;
        SocialAccountRegistry.BusinessTypesListener businesstypeslistener = listener;
        JsonArray jsonarray = (JsonArray)obj;
        // A null array counts as failure, and the registry keeps its previous accounts.
        if (exception == null && jsonarray != null)
        {
            // Assigned before the listener runs, so the listener sees the new data.
            socialaccountregistry.accounts = jsonarray;
            businesstypeslistener.onLoaded(true);
        } else
        {
            businesstypeslistener.onLoaded(false);
        }
    }

    public DataLoadCallback(SocialAccountRegistry socialaccountregistry, SocialAccountRegistry.BusinessTypesListener businesstypeslistener)
    {
        owner = socialaccountregistry;
        listener = businesstypeslistener;
    }
}
