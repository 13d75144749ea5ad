/*
 * Binds one calendar day, taken from a CalendarRepository, to a cell that shows the weekday name,
 * the day number, a tinted background and a holiday indicator. The bound value's cached data says
 * whether this day is the selected date and whether it is a holiday. resolveDate gives the date
 * that is compared with the current time to choose today, past or upcoming styling. setItem and
 * invalidateAll mark flag bits and request a rebind, and executeBindings consumes those bits.
 */
package binding;

import kotlin.text.StringsKt;
import android.content.res.ColorStateList;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenlalio.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.state.AppState;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.social.CalendarRepository;

public final class DayCellBinding extends AbstractLinearBinding {

    public final FrameLayout backgroundFrame;
    public final ImageView indicatorView;
    public final TextView dayNameView;
    public final TextView dayNumberView;
    public long dirtyFlags = -1;

    public DayCellBinding(DataBindingComponent bindingComponent, View view) {
        // Five views with no id map: slot 0 is the root row, and slots 1 to 4 hold the weekday
        // name, background frame, day number and indicator; each tag is cleared after the cast.
        this(bindingComponent, view, ViewDataBinding.mapBindings(view, 5, null));
    }

    private DayCellBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (LinearLayout) bindings[0]);
        this.dayNameView = (TextView) bindings[1];
        this.dayNameView.setTag(null);
        this.backgroundFrame = (FrameLayout) bindings[2];
        this.backgroundFrame.setTag(null);
        this.dayNumberView = (TextView) bindings[3];
        this.dayNumberView.setTag(null);
        this.indicatorView = (ImageView) bindings[4];
        this.indicatorView.setTag(null);
        this.root.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final CalendarRepository item = this.data;
        // Bit 1 (item set) or bit 2 (invalidate all) means the cell must be recomputed; with
        // neither bit set, nothing is written to the views.
        final long changed = dirtyFlags & 3L;
        String dayNameText = null;
        String dayNumberText;
        int indicatorViewVisibility;
        int dayViewBackgroundColorInt;
        int dayNumberTextColorInt;
        if (changed != 0) {
            boolean showIndicator;
            if (item != null) {
                final CalendarRepository.CalendarData cachedData = item.getCachedData();
                // The selected date is this cell's date
                final boolean selected = cachedData != null && cachedData.getDateSelected() != null
                        && StringsKt.equals(cachedData.getDateSelected(), item.getCachedData().getDate(), false);
                // Selected and neither today nor in the past
                final boolean selectedUpcoming = selected && !DateUtils.isToday(item.resolveDate().getTime())
                        && !new Date().after(item.resolveDate());
                // Background color.
                int backgroundColorRes = R.color.riplCloud;
                // Background rule, in order: a selected day that is neither today nor already past
                // gets medium cobalt. Otherwise an upcoming holiday keeps the default cloud, today
                // gets cobalt, a past day gets platinum, and any other upcoming day stays cloud.
                // For example, a selected date that is today is not selectedUpcoming, so it falls
                // through to cobalt.
                if (selectedUpcoming) {
                    backgroundColorRes = R.color.riplMediumCobalt;
                } else {
                    final boolean holiday = item.getCachedData() != null && item.getCachedData().getDayData() != null && item.getCachedData().getDayData().getHoliday();
                    // Upcoming holidays keep the default color
                    if (!(holiday && new Date().before(item.resolveDate()))) {
                        if (DateUtils.isToday(item.resolveDate().getTime())) {
                            backgroundColorRes = R.color.riplCobalt;
                        } else if (new Date().after(item.resolveDate())) {
                            backgroundColorRes = R.color.riplPlatinum;
                        }
                    }
                }
                // Colors are resolved through the application context held by the AppState
                // singleton, which has to be set before the first bind.
                dayViewBackgroundColorInt = AppState.instance.appContext.getColor(backgroundColorRes);
                // Day number.
                dayNumberText = new SimpleDateFormat("d", Locale.getDefault()).format(item.resolveDate());
                // Text color.
                boolean isHoliday = item.getCachedData() != null && item.getCachedData().getDayData() != null && item.getCachedData().getDayData().getHoliday();
                int dayNumberColorRes = R.color.riplCharcoal;
                // Day numbers stay charcoal except on today's cell when it is not treated as an
                // upcoming holiday; that cell turns white.
                if (!(isHoliday && new Date().before(item.resolveDate()))) {
                    if (DateUtils.isToday(item.resolveDate().getTime())) {
                        dayNumberColorRes = R.color.riplWhite;
                    } else {
                        item.resolveDate().before(new Date());
                    }
                }
                dayNumberTextColorInt = AppState.instance.appContext.getColor(dayNumberColorRes);
                // Day name.
                dayNameText = new SimpleDateFormat("EEE", Locale.getDefault()).format(item.resolveDate());
                // Indicator for today's and upcoming holidays.
                isHoliday = item.getCachedData() != null && item.getCachedData().getDayData() != null && item.getCachedData().getDayData().getHoliday();
                // The indicator appears only for holidays dated today or later. For example, a
                // holiday tomorrow shows it, while a holiday last week hides it with GONE, so it
                // takes no space.
                showIndicator = isHoliday
                        && (DateUtils.isToday(item.resolveDate().getTime()) || new Date().before(item.resolveDate()));
            } else {
                // With no item bound, the texts are cleared and both colors become 0, which as an
                // ARGB value is fully transparent.
                dayNameText = null;
                dayNumberText = null;
                dayViewBackgroundColorInt = 0;
                showIndicator = false;
                dayNumberTextColorInt = 0;
            }
            dirtyFlags |= showIndicator ? 8L : 4L;
            indicatorViewVisibility = showIndicator ? View.VISIBLE : View.GONE;
        } else {
            // These values are placeholders: the write block below runs under the same mask, so
            // they never reach the views.
            dayNumberText = null;
            indicatorViewVisibility = 0;
            dayNumberTextColorInt = 0;
            dayViewBackgroundColorInt = 0;
        }
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.dayNameView, dayNameText);
            this.dayNumberView.setTextColor(dayNumberTextColorInt);
            TextViewBindingAdapter.setText(this.dayNumberView, dayNumberText);
            this.indicatorView.setVisibility(indicatorViewVisibility);
            // setBackgroundTintList exists on View only from API 21, so older builds keep the
            // frame's own background.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.backgroundFrame.setBackgroundTintList(ColorStateList.valueOf(dayViewBackgroundColorInt));
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces all flags with bit 2, so the next pass recomputes the whole cell whatever
            // item is bound.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void setItem(CalendarRepository item) {
        this.data = item;
        synchronized (this) {
            // Marks bit 1 under the lock before requesting the rebind, so the pass that follows
            // sees the new item.
            dirtyFlags |= 0x1L;
        }
        synchronized (this) {
        }
        super.requestRebind();
    }
}
