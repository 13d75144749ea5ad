/*
 * Binds a team member row showing a checkbox, the member's name and email, and an owner or member
 * role label, all read from the UserInfo item. Setters and invalidateAll only record dirty bits
 * and request a rebind. executeBindings later takes and clears those bits under the object lock
 * and pushes the values into the views.
 */
package binding;

import adapters.BindingAdapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenlalio.android.R;

import app.designs.SessionManager;
import app.engagement.UserInfo;

public final class TeamRoleBinding extends AbstractCheckboxBinding {
  /**
   * Dirty bits: 1 means the item changed and 2 means a full refresh; starting at -1 marks
   * everything pending before the first bind.
   */
  public long pendingFlags = -1L;
  public final TextView titleText;
  public final TextView subtitleText;
  public final TextView roleText;
  public TeamRoleBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
    // Expects five bound views: index 0 is the root layout, 1 the checkbox, and 2 to 4 the title,
    // subtitle and role texts.
    this(bindingComponent, view, ViewDataBinding.mapBindings(view, 5, null));
  }

  private TeamRoleBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, (CheckBox) bindings[1]);

    this.checkBox.setTag(null);
    ((LinearLayout) bindings[0]).setTag(null);
    this.titleText = (TextView) bindings[2];
    this.titleText.setTag(null);
    this.subtitleText = (TextView) bindings[3];
    this.subtitleText.setTag(null);
    this.roleText = (TextView) bindings[4];
    this.roleText.setTag(null);
    // Lets the binding be found from its root view; invalidateAll then schedules the first bind.
    view.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    long pendingFlags = 0;
    // The flags are taken and cleared together under the lock, so a setItem that arrives during
    // the bind sets new bits for the next pass instead of being lost.
    synchronized(this) {
      pendingFlags = this.pendingFlags;
      this.pendingFlags = 0;
    }
    int checkBoxVisibility = 0;
    UserInfo userInfo = this.item;
    java.lang.String userInfoEmail = null;
    java.lang.String userInfoName = null;
    java.lang.String roleTextRoleText = null;
    boolean itemIsAdmin = false;

    if ((pendingFlags & 3L) != 0) {


        if (userInfo != null) {
          // read item.email
          userInfoEmail = userInfo.getEmailOrEmpty();
          // read item.admin
          itemIsAdmin = userInfo.isAdmin();
          // read item.displayName
          userInfoName = userInfo.getDisplayName();
        }
      if((pendingFlags & 3L) != 0) {
        if(itemIsAdmin) {
            pendingFlags |= 8L;
        }
        else {
            pendingFlags |= 4L;
        }
      }
      // read app.designs.SessionManager.getInstance().isReadOnly()
      if (SessionManager.getInstance().isReadOnly()) {
        checkBoxVisibility = View.GONE;
      } else if (itemIsAdmin) {
        checkBoxVisibility = View.INVISIBLE;
      }


      // A null item counts as a non-admin, so the row shows the member role text with a null name
      // and email.
      roleTextRoleText = roleText.getResources().getString(itemIsAdmin ? R.string.team_member_role_owner_text : R.string.team_member_role_member_text);
    }
    if ((pendingFlags & 3L) != 0) {

        this.checkBox.setVisibility(checkBoxVisibility);
        BindingAdapters.setText(this.titleText, userInfoName);
        BindingAdapters.setText(this.subtitleText, userInfoEmail);
        BindingAdapters.setText(this.roleText, roleTextRoleText);
    }
  }
 
  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (pendingFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public final void invalidateAll() {
    synchronized(this) {
        pendingFlags = 2;
    }
    requestRebind();
  }


  @Override
  public final void setItem(UserInfo Item) {
    this.item = Item;
    synchronized(this) {
      pendingFlags |= 1;
    }

        synchronized(this) {
        }
    requestRebind();
  }

}
