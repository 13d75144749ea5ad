/*
 * Lets the user pick a font file from Dropbox, Google Drive or OneDrive, or close the popover.
 * Each cloud button wraps its provider in a CloudStorageProvider and passes it to startImport.
 * That method sends a GET_CONTENT intent to the provider's app, and the result returns to the host
 * activity under the provider's request code. The host must be a FontsActivity because both paths
 * cast to it and dismiss its popover.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import app.publish.CloudStorageProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.FontsActivity;

import app.publish.DropboxAppInfo;
import app.publish.GoogleDriveProvider;
import app.publish.OneDriveProvider;
import app.state.AppState;

public class ImportFontFragment
        extends Fragment
        implements View.OnClickListener
{

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_import_custom_font, container, false);
        rootView.findViewById(R.id.dropbox_button).setOnClickListener(this);
        rootView.findViewById(R.id.google_drive_button).setOnClickListener(this);
        rootView.findViewById(R.id.one_drive_button).setOnClickListener(this);
        rootView.findViewById(R.id.addCustomFontButton).setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onClick(View view)
    {
        // Ids that are not listed fall through and do nothing.
        switch (view.getId())
        {
            case R.id.dropbox_button:
                startImport(new DropboxAppInfo());
                break;
            case R.id.google_drive_button:
                startImport(new GoogleDriveProvider());
                break;
            case R.id.one_drive_button:
                startImport(new OneDriveProvider());
                break;
            case R.id.addCustomFontButton:
                ((FontsActivity)getActivity()).dismissPopover();
                break;
        }
    }

    /**
     * If the provider is not installed, nothing is launched and the popover just closes. The
     * closing step at the end runs on every path, including after a failed launch.
     */
    public final void startImport(CloudStorageProvider provider)
    {
        FontsActivity activity = (FontsActivity) getActivity();
        if (provider.isInstalled(activity))
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Limiting the intent to the provider's package means a missing matching activity
                // throws ActivityNotFoundException, which the catch below handles.
                intent.setPackage(provider.getPackageName());
                // The octet-stream type asks for any binary file, since font files have no single
                // common MIME type.
                intent.setType("application/octet-stream");
                // Launched from the activity, not the fragment, so onActivityResult goes to
                // FontsActivity with this request code.
                activity.startActivityForResult(intent, provider.getRequestCode());
            }
            catch (ActivityNotFoundException noApp)
            {
                String message = activity.getString(provider.getNotInstalledMessageId());
                Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
                // Shows the not-installed message, then asks the provider to offer an install.
                provider.promptInstall(activity);
            }
        }

        activity.dismissPopover();
    }
}
