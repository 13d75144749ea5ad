/*
 * Loads the app's resources and manifest under Robolectric and checks the app name and that a
 * content provider is registered for the cached_file_auth string.
 */
package com.fenlalio.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Post Designer", context.getString(R.string.app_name));
        // resolveContentProvider gives null for an unknown authority, so a mismatch ends in an
        // exception.
        assertEquals(context.getString(R.string.cached_file_auth),
                context.getPackageManager().resolveContentProvider(context.getString(R.string.cached_file_auth), 0).authority);
    }
}
