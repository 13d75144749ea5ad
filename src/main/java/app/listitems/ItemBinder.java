package app.listitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.engagement.UserInfo;

/**
 * One row of the team member list: createView inflates the row, bind fills it with a member or
 * an invite, getView returns the row's root view.
 */
public abstract class ItemBinder {

    public abstract void bind(UserInfo item);

    public abstract View getView();

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);
}
