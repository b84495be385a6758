package app.schedule.ui;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.NumberFormat;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    public final TextView view;

    public TimeSetListener(TextView textView)
    {
        this.view = textView;
    }

    /**
     * @param view      The view associated with this listener.
     * @param hourOfDay The hour that was set.
     * @param minute    The minute that was set.
     */
    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        NumberFormat twoDigitFormat = LessonEditFragment.twoDigitFormat;
        // 24-hour form, e.g. 9 and 5 -> "09:05", the same "H:M" shape that showTimePicker parses.
        String timeString = twoDigitFormat.format(hourOfDay) + ":" + twoDigitFormat.format(minute);
        this.view.setText(timeString);
    }
}
