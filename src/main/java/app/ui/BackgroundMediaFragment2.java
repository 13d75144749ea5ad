/*
 * Builds the background media editor. It inflates its layout, reads the control model from the
 * fragment arguments, nests a tabs fragment once per instance, and starts a request for the
 * background media list. The tabs fragment gets this fragment as its gradientListener, so it can
 * call back through the ControlsHolder interface. The JSON result reaches a UserCallback wrapping
 * a BackgroundMediaLoadedCallback, so it is handled asynchronously after the view has been
 * returned.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.ApiUrlBuilder;
import com.koushikdutta.ion.builder.Builders;
import app.callbacks3.UserCallback;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.publish.ApiClientFactory;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import app.template.BackgroundMediaControlModel;

import com.fenlalio.android.R;

public class BackgroundMediaFragment2 extends Fragment implements ControlsHolder {
    public LinearLayout container;
    public BackgroundMediaControlModel mediaArgs;
    public FragmentTransaction transaction;
    public BackgroundMediaFragment3 tabsFragment;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.container = (LinearLayout) layoutInflater.inflate(R.layout.fragment_background_media_editor, viewGroup, false);
        // Arguments are read again on every view creation, but only the first tabs fragment
        // receives them, so later recreations keep the model that was attached the first time.
        this.mediaArgs = BackgroundMediaControlModel.fromBundle(getArguments());
        // The tabs fragment is created only once per instance, so recreating the view does not
        // stack a second one. It is added through the child fragment manager, so this fragment owns
        // it and it is shown again in the container when the view is recreated.
        if (this.tabsFragment == null) {
            this.transaction = getChildFragmentManager().beginTransaction();
            this.tabsFragment = new BackgroundMediaFragment3();
            BackgroundMediaControlModel.attachTo(this.tabsFragment, this.mediaArgs);
            this.tabsFragment.gradientListener = this;
            this.transaction.replace(R.id.backgroundMediaTabsContainer, this.tabsFragment);
            this.transaction.commit();
        }
        // Throws a NullPointerException when no editor state is loaded, so no request is built in
        // that case.
        AppState.instance.serverModel.getClass();
        BackgroundMediaLoadedCallback eventCenter = new BackgroundMediaLoadedCallback();
        // The host is picked by AppHelpers.isStaging(). The query holds the auth parameters for
        // the current business followed by the shared parameters.
        String url = String.format("%s://%s/background_media.json?%s&%s", new Object[]{"https", AppHelpers.isStaging() ? "api-staging.backend.example" : "api.backend.example", ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams()});
        ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(url)).asJsonObject().setCallback(new UserCallback(eventCenter));
        return this.container;
    }
}
