/*
 * Reacts to a tab switch in the text properties pager. It finds the newly selected page, records a
 * textPropertiesTabOpened analytics event with that tab's category id, and then calls the page's
 * onDone. The analytics step needs the owning fragment from the weak reference. When the fragment
 * is gone the event is skipped, but onDone still runs.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.state.AppState;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TextTabPageListener implements ViewPager.OnPageChangeListener {
    public final TextPropertiesFragment fragment;
    public final WeakReference ownerRef;

    public TextTabPageListener(TextPropertiesFragment fragment, WeakReference ref) {
        this.fragment = fragment;
        ownerRef = ref;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // A page that is present must implement PopoverDoneListener. A null entry skips both the
        // event and onDone.
        Fragment fragmentAt = fragment.pagerAdapter.fragments.get(position);
        if (fragmentAt != null) {
            PopoverDoneListener listener = (PopoverDoneListener) fragmentAt;
            TextPropertiesFragment textPropertiesFragment = (TextPropertiesFragment) ownerRef.get();
            if (textPropertiesFragment != null) {
                String categoryId;
                // Page 0 is the fixed Style tab. Page position maps to visible item position - 1,
                // matching the adapter's single leading page.
                if (position == 0) {
                    categoryId = "STYLE";
                } else {
                    // The id comes from getVisibleItems on the fragment's current textProperties.
                    // For example, position 2 reads the second visible category.
                    categoryId = JsonUtils.getString(textPropertiesFragment.getVisibleItems().get(position - 1).data, "id");
                }
                AnalyticsTracker postModel = AppState.instance.getPostModel();
                EditorState editorState = AppState.instance.serverModel;
                JSONObject props = new JSONObject();
                AnalyticsTracker.putIfNotNull("textPropertyCategoryId", categoryId, props);
                // The event is recorded against the current editor state, together with the
                // properties that hold the category id.
                postModel.trackPostEvent(editorState, "textPropertiesTabOpened", props);
            }
            // Runs whether or not the analytics event was recorded.
            listener.onDone();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
