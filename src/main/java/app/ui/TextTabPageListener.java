package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.state.AppState;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * On each tab change, logs which text-property category was opened and tells that page's fragment
 * it is done. Every paged fragment must implement PopoverDoneListener or the cast throws.
 */
public final class TextTabPageListener implements ViewPager.OnPageChangeListener {
    public final TextPropertiesFragment fragment;
    public final WeakReference ownerRef;

    public TextTabPageListener(TextPropertiesFragment fragment, WeakReference ref) {
        this.fragment = fragment;
        ownerRef = ref;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        // The slot is null until the adapter has created that page, so selecting an uncreated page
        // does nothing.
        Fragment fragmentAt = fragment.pagerAdapter.fragments.get(i);
        if (fragmentAt != null) {
            PopoverDoneListener listener = (PopoverDoneListener) fragmentAt;
            TextPropertiesFragment textPropertiesFragment = (TextPropertiesFragment) ownerRef.get();
            // The owner is held weakly. If it has been collected, tracking is skipped but onDone
            // still runs.
            if (textPropertiesFragment != null) {
                String str;
                // Page 0 is the fixed Style tab. Page i maps to visible item i - 1, matching the
                // adapter's single leading page.
                if (i == 0) {
                    str = "STYLE";
                } else {
                    str = JsonUtils.getString(textPropertiesFragment.getVisibleItems().get(i - 1).data, "id");
                }
                AnalyticsTracker postModel = AppState.instance.getPostModel();
                EditorState editorState = AppState.instance.serverModel;
                JSONObject jSONObject = new JSONObject();
                AnalyticsTracker.putIfNotNull("textPropertyCategoryId", str, jSONObject);
                postModel.trackPostEvent(editorState, "textPropertiesTabOpened", jSONObject);
            }
            listener.onDone();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
