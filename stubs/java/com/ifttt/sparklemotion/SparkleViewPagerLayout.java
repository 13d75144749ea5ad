// Stand-in for com.ifttt.sparklemotion.SparkleViewPagerLayout (SparkleMotion, an old library no registry serves):
// a frame holding a ViewPager (its ViewPager child, or one it makes) with decor views over it; each decor is shown
// while the pager is less than a page away from the decor's pages, and its animations follow the pager's scrolling.
package com.ifttt.sparklemotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scroll listener is registered once, when getViewPager first finds or makes the pager, and
 * addDecor calls it. updateDecors runs on every scroll and layout, and gives each animation its
 * own page's distance. A slideOut decor is shifted left by the pages past its end times the width:
 * with end 2, position 2.5 and width 1000, that is 500px more, and the decor stays visible because
 * its distance is 0.5.
 */
public class SparkleViewPagerLayout extends FrameLayout {
    private final Map<Decor, List<Animation>> decors = new LinkedHashMap<>();
    private ViewPager viewPager;
    private float position;

    public SparkleViewPagerLayout(Context context) {
        super(context);
    }

    public SparkleViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager getViewPager() {
        if (viewPager == null) {
            for (int i = 0; i < getChildCount() && viewPager == null; i++) {
                if (getChildAt(i) instanceof ViewPager) {
                    viewPager = (ViewPager) getChildAt(i);
                }
            }
            if (viewPager == null) {
                viewPager = new ViewPager(getContext());
                viewPager.setId(View.generateViewId());
                addView(viewPager, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int page, float offset, int offsetPixels) {
                    position = page + offset;
                    updateDecors();
                }
            });
        }
        return viewPager;
    }

    void addDecor(Decor decor, List<Animation> animations) {
        List<Animation> list = decors.get(decor);
        if (list == null) {
            getViewPager();
            list = new ArrayList<>();
            decors.put(decor, list);
            addView(decor.contentView);
        }
        list.addAll(animations);
        updateDecors();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateDecors();
    }

    private void updateDecors() {
        for (Map.Entry<Decor, List<Animation>> entry : decors.entrySet()) {
            Decor decor = entry.getKey();
            View view = decor.contentView;
            float distance = decor.page.distance(position);
            view.setVisibility(distance < 1f ? View.VISIBLE : View.INVISIBLE);
            if (decor.slideOut) {
                view.setTranslationX(0f);
            }
            for (Animation animation : entry.getValue()) {
                animation.onAnimate(view, animation.page.distance(position));
            }
            if (decor.slideOut && position > decor.page.end) {
                view.setTranslationX(view.getTranslationX() - (position - decor.page.end) * getWidth());
            }
        }
    }
}
