/*
 * Stores a successfully loaded JSON array as the registry's accounts, then tells the listener
 * whether the load worked.
 */
package app.social;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;

public final class DataLoadCallback
    implements FutureCallback
{
    public final SocialAccountRegistry owner;
    public final SocialAccountRegistry.BusinessTypesListener listener;

    @Override
    public final void onCompleted(Exception exception, Object result)
    {
        JsonArray jsonarray = (JsonArray)result;
        if (exception == null && jsonarray != null)
        {
            // Only an error-free, non-null result replaces owner.accounts; on failure the previous
            // accounts stay and the listener gets false.
            owner.accounts = jsonarray;
            listener.onLoaded(true);
        } else
        {
            listener.onLoaded(false);
        }
    }

    public DataLoadCallback(SocialAccountRegistry socialaccountregistry, SocialAccountRegistry.BusinessTypesListener businesstypeslistener)
    {
        owner = socialaccountregistry;
        listener = businesstypeslistener;
    }
}
