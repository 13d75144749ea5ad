/*
 * Binds a read-only team member label that shows the chosen UserInfo's display name and an owner
 * or member role text. setChoice and invalidateAll mark dirty bits and request a rebind.
 * executeBindings takes and clears those bits under the lock and updates both texts when either
 * bit is set.
 */
package binding;

import adapters.BindingAdapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenlalio.android.R;

import app.engagement.UserInfo;

public final class TeamRoleLabelBinding extends ChoiceBinding  {
  // map bindings to fields
  public final TextView titleText;
  public final TextView roleText;

  /**
   * Bit 1 records a new choice and bit 2 a full refresh; -1 leaves everything pending until the
   * first bind.
   */
  public long pendingFlags = -1L;
  public TeamRoleLabelBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
    // Expects three bound views: the root layout, then the title and role texts.
    this(bindingComponent, view, ViewDataBinding.mapBindings(view, 3, null));
  }

  private TeamRoleLabelBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(view, bindingComponent);

    ((LinearLayout) bindings[0]).setTag(null);
    this.titleText = (TextView) bindings[1];
    this.titleText.setTag(null);
    this.roleText = (TextView) bindings[2];
    this.roleText.setTag(null);


    view.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

    @Override
    public final void executeBindings() {
        long pendingFlags = 0L;
        // Reading and clearing the flags under one lock keeps a setChoice made mid-bind for the
        // following pass.
        synchronized(this) {
            pendingFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }
        String choiceDisplayName = null;
        String roleTextRoleText = null;
        UserInfo userInfo = choice;
        boolean userInfoIsAdmin = false;

        if ((pendingFlags & 3L) != 0L) {
            if (userInfo != null) {
                // read choice.admin
                userInfoIsAdmin = userInfo.isAdmin();
                // read choice.displayName
                choiceDisplayName = userInfo.getDisplayName();
            }
            if ((pendingFlags & 3L) != 0L) {
                if (userInfoIsAdmin) {
                    pendingFlags |= 8L;
                } else {
                    pendingFlags |= 4L;
                }
            }
            // Admins get the owner text; anyone else, including a null choice, gets the member
            // text.
            roleTextRoleText = roleText.getResources().getString(userInfoIsAdmin ? R.string.team_member_role_owner_text : R.string.team_member_role_member_text);
        }
        if ((pendingFlags & 3L) != 0) {
            BindingAdapters.setText(this.titleText, choiceDisplayName);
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

                this.pendingFlags = 2L;

        }

        requestRebind();
    }



    @Override
    public final void setChoice(UserInfo Choice) {
        // The choice is stored before the flag is set, so the next executeBindings reads this
        // value.
        this.choice = Choice;
        synchronized(this) {
            this.pendingFlags |= 1L;
        }
        synchronized(this) {
        }
        requestRebind();
    }




}
