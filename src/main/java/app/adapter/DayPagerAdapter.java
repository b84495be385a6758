package app.adapter;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.p_2;
import androidx.fragment.app.w_2;

import com.talneno.universchedule.R;

import app.util.NightModeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DayPagerAdapter extends d0_2 {
    public final int[] dayNumbers;
    public final int[] weekNumbers;
    public final String[] titles;
    public final boolean weekMode;

    public DayPagerAdapter(final p_2 context, w_2 fm,
                           final boolean weekMode) {
        super(fm);
        // Must be assigned before c() is called below, because the page count depends on weekMode.
        this.weekMode = weekMode;
        // Get date format once
        final DateFormat sdf =
                new SimpleDateFormat("dd.MM", Locale.getDefault());
        // Get page count
        final int count = c();
        dayNumbers = new int[count];
        weekNumbers = new int[count];
        titles = new String[count];
        // Get day list
        final String[] days =
                context.getResources().getStringArray(R.array.day_list);
        for (int i = 0; i < count; ++i) {
            if (this.weekMode) {
                // Week mode pages are fixed weekdays 1 to 7 with week 0, so day_list needs at
                // least 7 entries.
                dayNumbers[i] = i + 1;
                weekNumbers[i] = 0;
                titles[i] = days[i].toUpperCase();
            } else {
                // Page i is today plus i days. dayNumbers[i] is used as a 1-based index into days,
                // so it must lie between 1 and days.length.
                final Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, i);
                dayNumbers[i] = NightModeUtils.getDayOfWeek(date);
                weekNumbers[i] = NightModeUtils.getCycleWeek(i);
                titles[i] = String.format(
                        context.getString(R.string.adapter_schedule_page_title),
                        days[dayNumbers[i] - 1],
                        sdf.format(date.getTime()),
                        weekNumbers[i]).toUpperCase();
            }
        }
    }

    @Override
    public final int c() {
        // 7 fixed weekday pages in week mode, otherwise 30 consecutive days starting today.
        return weekMode ? 7 : 30;
    }

    @Override
    public final CharSequence d(final int i) {
        return titles[i];
    }

    @Override
    public final void h() {
    }
}
