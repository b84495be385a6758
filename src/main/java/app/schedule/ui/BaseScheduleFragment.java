/*
 * Shows a schedule as a ViewPager of day pages and keeps the action bar title in step with it.
 * Subclasses choose full or current mode through isFullSchedule(), which picks the adapter mode,
 * the title format and the analytics screen type. onCreateView builds the view, then
 * onActivityCreated wires up the database, title, adapter and page listener. onPause records the
 * visible page, onSaveInstanceState stores it with the date, and onResume rebuilds the adapter
 * when the calendar day has moved on.
 */
package app.schedule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.talneno.universchedule.R;

import app.adapter.DayPagerAdapter;
import app.analytics.EventLogger;
import app.nav.ViewScreenEvent;
import app.schedule.db.ScheduleTable;
import app.schedule.model.Schedule;
import app.util.NightModeUtils;
import app.util.SettingsPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @description: 课表视图片段基类
 */
public abstract class BaseScheduleFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    /**
     * Assigned in onCreateView and cleared in onDestroyView(); onActivityCreated(), onPause() and
     * onResume() all call into it, so they rely
     * on onCreateView having run first.
     */
    public ViewPager viewPager;

    public DayPagerAdapter pagerAdapter;

    /**
     * Opened in onActivityCreated; getScheduleName() reads the current schedule from it, so
     * updateTitle() needs it set first.
     */
    public ScheduleTable database;

    /**
     * Page index remembered across pause and restore; in current mode onResume shifts it by the
     * number of days that passed.
     */
    public int currentPage;
    /**
     * Day the pages were built for; onResume compares its day of year with the clock to detect a
     * new day.
     */
    public Calendar today;

    public BaseScheduleFragment()
    {
        today = Calendar.getInstance();
    }

    public abstract boolean isFullSchedule();

    @Override
    public final void onActivityCreated(Bundle saved_instance_state)
    {
        super.onActivityCreated(saved_instance_state);

        // Must come before updateTitle(), which looks the schedule name up in this table.
        database = new ScheduleTable(requireActivity());

        updateTitle(isFullSchedule());

        // 适配器设置
        pagerAdapter = new DayPagerAdapter(requireActivity(), getChildFragmentManager(), isFullSchedule());
        viewPager.setAdapter(pagerAdapter);

        // 注册翻页监听
        // Adds this fragment to the pager's listeners so onPageSelected() is called on every page
        // selection.
        viewPager.addOnPageChangeListener(this);

        if (saved_instance_state != null)
        {
            // The restored date replaces the one from the constructor, so onResume() can still spot a day
            // change that happened while the fragment was gone.
            today = (Calendar) saved_instance_state.getSerializable("EXTRA_TODAY_DATE");
            currentPage = saved_instance_state.getInt("EXTRA_CURRENT_PAGE", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved_instance_state)
    {
        View rootView = inflater.inflate(R.layout.fragment_base_schedule, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        return rootView;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        viewPager = null;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Captured here so onResume and getScreen() know which page was shown.
        currentPage = viewPager.getCurrentItem();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // 检测今日时间是否已经改变
        Calendar newDate = Calendar.getInstance();
        // Only the day of year is compared, so nothing is rebuilt while the day stays the same.
        if (today.get(Calendar.DAY_OF_YEAR) != newDate.get(Calendar.DAY_OF_YEAR))
        {
            int oldDayOfYear = today.get(Calendar.DAY_OF_YEAR);
            int newDayOfYear = newDate.get(Calendar.DAY_OF_YEAR);
            today = newDate;

            updateTitle(isFullSchedule());
            // The adapter is replaced so its pages are created again after the date change.
            pagerAdapter = new DayPagerAdapter(requireActivity(), getChildFragmentManager(), isFullSchedule());
            viewPager.setAdapter(pagerAdapter);

            // 今日时间改变时，计算当前页
            if(isFullSchedule() == false)
            {
                // Current mode moves back one page per elapsed day: page 3 seen on day 100 and
                // resumed on day 101 becomes page 2. A result outside the adapter's range falls
                // back to page 0. Full mode keeps the index as it was.
                currentPage += (oldDayOfYear - newDayOfYear);
                if((currentPage >= pagerAdapter.getCount()) || currentPage < 0)
                {
                    currentPage = 0;
                }
            }

            // Applied without animation in both modes, since the new adapter would otherwise start
            // from its default page.
            viewPager.setCurrentItem(currentPage, false);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out)
    {
        // Read back in onActivityCreated under the same keys.
        out.putSerializable("EXTRA_TODAY_DATE", today);
        out.putSerializable("EXTRA_CURRENT_PAGE", currentPage);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * 选中新页面时调用
     *
     * @param position 新选中页面的位置
     */
    @Override
    public final void onPageSelected(int position)
    {
        // 记录页面浏览事件
        EventLogger.setCurrentScreen(isFullSchedule() ? new ViewScreenEvent.FullScheduleScreen(position) : new ViewScreenEvent.CurrentScheduleScreen(position));

        // Only page 0 of the current schedule passes false; every other page, and all
        // full-schedule pages, pass true.
        if (isFullSchedule() || position != 0)
        {
            updateTitle(true);
        }
        else
        {
            updateTitle(false);
        }
    }

    @Override
    public final ViewScreenEvent getScreen()
    {
        // Uses the page saved in onPause(), not the pager's live item.
        int dayIndex = currentPage;
        if(isFullSchedule())
            return new ViewScreenEvent.FullScheduleScreen(dayIndex);
        else
            return new ViewScreenEvent.CurrentScheduleScreen(dayIndex);
    }

    @Override
    public void onDataChanged()
    {
        // Runs when schedule data changes: refreshes the title and rebuilds the options menu, so
        // subclasses such as FullScheduleFragment re-check item visibility.
        updateTitle(isFullSchedule());
        requireActivity().invalidateOptionsMenu();
    }

    public final String getScheduleName()
    {
        // Returns null when no row matches the stored current schedule id.
        Schedule model = database.findById(SettingsPrefs.Companion.getInstance(requireActivity()).getCurrentSchedule());
        return (model == null) ? null : model.name;
    }

    public final void updateTitle(boolean titleWithDay)
    {
        String title;
        String name = getScheduleName();
        // An empty or missing name gives the empty-title string and skips the format.
        if (TextUtils.isEmpty(name))
        {
            title = getString(R.string.fragment_base_schedule_title_empty);
        }
        else
        {
            int dayResId = isFullSchedule() ? R.string.fragment_base_schedule_title_full : R.string.fragment_base_schedule_title;
            title = String.format(getString(dayResId), name);
        }

        String[] dayNames = getResources().getStringArray(R.array.day_list_titles);
        // getDayOfWeek is treated as one-based here, so a value of 1 picks the first entry of
        // day_list_titles.
        String dayName = dayNames[NightModeUtils.getDayOfWeek(Calendar.getInstance()) - 1];
        String currentDate = new SimpleDateFormat("dd.MM.yy", Locale.getDefault()).format(new Date());
        int currentWeek = NightModeUtils.getCycleWeek(0);
        // Subtitle combines the weekday name, today's date as two-digit day, month and year joined
        // by dots, and the week number from getCycleWeek(0).
        String subtitle = getString(R.string.fragment_base_schedule_subtitle, dayName, currentDate, currentWeek);

        setActionBarTitle(title, subtitle, titleWithDay);
    }
}
