/*
 * Lets the user pick a send date and time and reports it through ScheduleListener. With an
 * existing date, it first shows a reschedule-or-unschedule dialog handled by
 * ScheduleDialogListener; with no date, it goes straight to the date picker. A pick flows from
 * showDatePicker to onDateSet, which opens the time picker, then to onTimeSet and setTime, which
 * report the date. The reported date is null when it is not in the future. Cancelling either
 * picker reports onCancelled.
 */
package app.publish;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalio.android.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

import app.dialog.ChoicesDialog;
import app.state.AppState;

public final class SchedulePicker implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	/**
	 * Holds the selection as it is built: day from the date picker, then hour and minute from the
	 * time picker.
	 */
	public Calendar calendar;
	/**
	 * The last chosen send time, or null when unscheduled or when the pick was not in the future.
	 */
	public Date date;
	public ScheduleListener listener;
	public AppCompatActivity activity;

	public interface ScheduleListener {
		void onScheduled(Date sendTime);
		void onCancelled();
	}

	public SchedulePicker(AppCompatActivity activity, Date date, ScheduleListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.date = date;
		this.calendar = Calendar.getInstance();
		// Seeding the calendar makes both pickers open at the existing send time instead of now.
		if (this.date != null)
			this.calendar.setTime(date);
		if (this.date != null) {
			ChoicesDialog dialogModel = new ChoicesDialog();

			String dialogTitle = activity.getString(R.string.schedule_update_text);
			String okayButton = activity.getString(R.string.choose_output_type_dialog_ok_button_text);
			String cancelButton = activity.getString(R.string.choose_output_type_dialog_cancel_button_text);
			String[] dialogChoices = new String[]{
					AppState.instance.appContext.getString(R.string.schedule_reschedule),
					AppState.instance.appContext.getString(R.string.schedule_unschedule)
			};
			ScheduleDialogListener dialogListener = new ScheduleDialogListener(this, dialogModel);

			dialogModel.title = dialogTitle;
			dialogModel.choices = dialogChoices;
			dialogModel.confirmText = okayButton;
			dialogModel.declineText = cancelButton;
			dialogModel.listener = dialogListener;
			// The dialog is shown with a null fragment tag.
			dialogModel.show(activity.getSupportFragmentManager(), null);
		}
		else
			showDatePicker();
	}

	public final void setTime(int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		// Only hour and minute are set, so seconds and milliseconds stay as they were in the
		// calendar.
		date = calendar.getTime();

		// A time equal to or before now becomes null. For example, picking 09:00 at 09:05 today
		// reports null, the same as unscheduling.
		if (!new Date().before(date)) {
			date = null;
		}

		if (listener != null)
			listener.onScheduled(date);
	}

	/**
	 * The picked day goes into the calendar, then the time picker opens at the calendar's time.
	 */
	@Override
	public final void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// Month is zero-based, as in Calendar. Hour and minute are left unchanged, so the time
		// picker opens at them.
		calendar.set(year, monthOfYear, dayOfMonth);
		// The false argument opens the time picker in 12-hour mode.
		TimePickerDialog timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
		// Cancelling the time picker ends scheduling too.
		timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onCancelled();
				}
			}
		});
		timePicker.show(activity.getSupportFragmentManager(), "timePicker");
	}

	@Override
	public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
		setTime(hourOfDay, minute);
	}

	/**
	 * Opens at the calendar's current day, which is the existing date when one was given.
	 */
	public final void showDatePicker() {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePicker = DatePickerDialog.newInstance(this, year, month, day);
		datePicker.setVersion(DatePickerDialog.Version.VERSION_2);
		// Cancelling the date picker calls onCancelled when a listener is set.
		datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onCancelled();
				}
			}
		});
		datePicker.show(activity.getSupportFragmentManager(),"datePicker");
	}
}
