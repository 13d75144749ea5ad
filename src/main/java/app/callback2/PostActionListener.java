/*
 * Notified when an account's connected state, or the state of one of its sources, changes;
 * getActivity supplies the hosting activity.
 */
package app.callback2;

import app.engagement.AccountInfo;
import app.listeners.BaseSocialConnectActivity;

public interface PostActionListener {

  public abstract void onAccountStateChanged(AccountInfo accountInfo, boolean state);

  public abstract void onAccountSourceChanged(AccountInfo info, String source, boolean state);

  BaseSocialConnectActivity getActivity();
}
