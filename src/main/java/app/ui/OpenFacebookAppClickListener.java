package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import app.state.AppState;

public final class OpenFacebookAppClickListener implements View.OnClickListener {
    public final SwitchFacebookAccountFragment owner;

    public OpenFacebookAppClickListener(SwitchFacebookAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PackageManager packageManager = AppState.instance.appContext.getPackageManager();
        boolean isFacebookInstalled = false;
        try {
            // getApplicationInfo throws NameNotFoundException for a missing package, so reaching
            // the next line means the app is installed. The exception is only printed.
            packageManager.getApplicationInfo("com.facebook.katana", 0);
            isFacebookInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (isFacebookInstalled) {
            owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://root")));
        }
    }
}
