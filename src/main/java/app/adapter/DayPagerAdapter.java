/*
 * Builds the day pages for a schedule pager: seven fixed weekday pages in week mode, otherwise
 * thirty pages for consecutive dates starting today. The constructor works out each page's day
 * number, week number and title once, storing them in three parallel arrays indexed by page
 * position. getPageTitle and getItem only read those arrays, so a page's values are fixed when the
 * adapter is constructed. getItem hands a page's values to a new LessonListFragment as Bundle
 * arguments.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talneno.universchedule.R;

import app.schedule.ui.LessonListFragment;
import app.util.NightModeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DayPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * One-based day index per page, used as days[dayNumbers[i] - 1]: i + 1 in week mode, otherwise
     * the value NightModeUtils.getDayOfWeek gives for that page's date.
     */
    public final int[] dayNumbers;
    /**
     * Always 0 in week mode; in date mode it is NightModeUtils.getCycleWeek(i) for page offset i.
     */
    public final int[] weekNumbers;
    public final String[] titles;
    public final boolean weekMode;

    public DayPagerAdapter(final FragmentActivity context, FragmentManager fm,
                           final boolean weekMode) {
        super(fm);
        // Must be assigned before getCount() is called below, because the page count depends on weekMode.
        this.weekMode = weekMode;
        // Get date format once
        final DateFormat sdf =
                new SimpleDateFormat("dd.MM", Locale.getDefault());
        // Get page count
        final int count = getCount();
        // All three arrays have the length getCount() gives: 7 in week mode, 30 otherwise.
        dayNumbers = new int[count];
        weekNumbers = new int[count];
        titles = new String[count];
        // Get day list
        final String[] days =
                context.getResources().getStringArray(R.array.day_list);
        for (int i = 0; i < count; ++i) {
            if (this.weekMode) {
                dayNumbers[i] = i + 1;
                weekNumbers[i] = 0;
                // Week mode reads days[0] to days[6], so day_list needs at least seven entries.
                titles[i] = days[i].toUpperCase();
            } else {
                // A new Calendar per page, moved forward by i days: page 0 is today and page 29 is
                // 29 days ahead, with Calendar.add rolling over month and year ends.
                final Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, i);
                dayNumbers[i] = NightModeUtils.getDayOfWeek(date);
                weekNumbers[i] = NightModeUtils.getCycleWeek(i);
                // The title format gets the day name, the date as dd.MM and the week number, and
                // the whole result is upper-cased.
                titles[i] = String.format(
                        context.getString(R.string.adapter_schedule_page_title),
                        days[dayNumbers[i] - 1],
                        sdf.format(date.getTime()),
                        weekNumbers[i]).toUpperCase();
            }
        }
    }

    @Override
    public final int getCount() {
        return weekMode ? 7 : 30;
    }

    @Override
    public final CharSequence getPageTitle(final int i) {
        return titles[i];
    }

    /**
     * Page i lists the lessons of dayNumbers[i] in week weekNumbers[i]; its day offset is i, or 0
     * for the fixed weekdays of week mode.
     */
    @Override
    public final Fragment getItem(final int i) {
        final Bundle args = new Bundle();
        // Date pages pass their distance from today; week-mode pages pass 0 because they stand for
        // weekdays, not dates.
        args.putInt("ARG_DAY_OFFSET", weekMode ? 0 : i);
        args.putInt("ARG_DAY", dayNumbers[i]);
        args.putInt("ARG_WEEK", weekNumbers[i]);
        final LessonListFragment fragment = new LessonListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
