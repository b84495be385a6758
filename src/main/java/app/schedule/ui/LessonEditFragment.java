/*
 * Form for creating or editing one lesson. onCreateView inflates the layout and collects its
 * widgets into LessonViews. onActivityCreated then loads the lesson (restored state first, else
 * the database row for ARG_LESSON_ID, else a new lesson built from ARG_SCHEDULE_ID and ARG_DAY)
 * and copies its fields into the widgets. saveLesson copies the widgets back and is used both by
 * the save menu item and by onSaveInstanceState. The time and week pickers hand their results to
 * TimeSetListener and WeekSelectListener, which write straight into the text views.
 */
package app.schedule.ui;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.talneno.universchedule.R;
import com.talneno.universchedule.widget.TodayScheduleWidget;

import app.crash.CrashReporter;
import app.nav.ViewScreenEvent;
import app.schedule.db.LessonTable;
import app.schedule.model.Lesson;
import app.util.AlarmScheduler;

import java.text.DecimalFormat;

/**
 * @description: 课程编辑界面
 */
public class LessonEditFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Pads to two digits, so 7 prints as "07"; TimeSetListener uses it to write times as HH:MM.
     */
    public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * Set in onCreateView; every other method reads the widgets through it.
     */
    public LessonViews views;
    public LessonTable lessonDatabase;
    /**
     * The lesson being edited; stays null only when a non-zero id has no row, in which case the
     * screen is popped.
     */
    public Lesson lesson;
    /**
     * Indexed by the priority spinner position in PriorityColorListener.
     */
    public int[] priorityColors;
    public ArrayAdapter<String> dayAdapter;
    public ArrayAdapter<String> subgroupAdapter;
    public ArrayAdapter<String> priorityAdapter;

    public LessonEditFragment()
    {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        priorityColors = getResources().getIntArray(R.array.priority_colors);
        lessonDatabase = new LessonTable(requireActivity());

        // 0, the default, means a new lesson; getScreen() applies the same rule.
        int lessonId = requireArguments().getInt("ARG_LESSON_ID", 0);
        if (savedInstanceState != null)
        {
            // The restored copy holds unsaved edits written by onSaveInstanceState(), so it is used in place of the
            // database row.
            lesson = (Lesson) savedInstanceState.getSerializable("ARG_LESSON");
        }
        else
        {
            lesson = lessonDatabase.findById(lessonId);
        }

        //
        // 检查lesson是否为空
        //
        // id=0表示创建课程，这种情况下lesson还是空的
        //
        if (lesson == null)
        {
            // A non-zero id with no row: report it, ask the other screens to refresh, leave this
            // screen and skip filling the views. lesson stays null, so onSaveInstanceState() saves nothing.
            if (lessonId != 0)
            {
                CrashReporter.getInstance().recordException(new Exception("Lesson with id=" + lessonId + " not found"));

                getBroadcastManager().sendBroadcast(new Intent(ACTION_UPDATE_DATE));
                final FragmentManager fm = getParentFragmentManager();
                fm.popBackStack();
                return;
            }

            lesson = new Lesson();
            // Both default to 0 when absent; FullScheduleFragment passes them when it opens this
            // screen for a new lesson.
            lesson.scheduleId = requireArguments().getInt("ARG_SCHEDULE_ID", 0);
            lesson.day = requireArguments().getInt("ARG_DAY", 0);
        }

        //
        // 设置标题
        //
        String title;
        String subtitle = null;
        // Keyed on the argument id rather than lesson.id, so a restored new lesson still gets the
        // create title.
        if (lessonId > 0)
        {
            title = getString(R.string.fragment_lesson_title_edit);
            subtitle = getString(R.string.fragment_lesson_subtitle_format);
            // Day names are indexed by day - 1 because lesson days start at 1.
            subtitle = String.format(subtitle, lesson.name, lesson.type,
                    getResources().getStringArray(R.array.day_list_titles)[lesson.day - 1],
                    lesson.startTime);
        }
        else
        {
            title = getString(R.string.fragment_lesson_title_create);
        }
        setActionBarTitle(title, subtitle, true);

        // Each adapter shows one string array resource with the standard spinner layouts.
        dayAdapter = createSpinnerAdapter(R.array.day_list);
        subgroupAdapter = createSpinnerAdapter(R.array.subgroup_list);
        priorityAdapter = createSpinnerAdapter(R.array.priority_list);

        //
        // 设置数据
        //
        views.nameEdit.setText(lesson.name);
        views.typeEdit.setText(lesson.type);

        views.daySpinner.setAdapter(dayAdapter);
        // Inverse of saveLesson(), which stores position + 1: day 3 selects position 2.
        views.daySpinner.setSelection(lesson.day - 1);

        views.weeksText.setText(lesson.weeks);
        views.startTimeText.setText(lesson.startTime);
        views.stopTimeText.setText(lesson.stopTime);

        views.teacherEdit.setText(lesson.teacher);
        views.groupEdit.setText(lesson.group);
        views.subgroupSpinner.setAdapter(subgroupAdapter);

        // 找不到对应小组时选中第一项
        int subgroupPosition = 0;
        // Matches the saved subgroup text against the spinner entries, because the stored value is
        // the entry text rather than its position.
        for (int i = 0; i < subgroupAdapter.getCount(); i++)
        {
            if (subgroupAdapter.getItem(i).equals(lesson.subGroup))
            {
                subgroupPosition = i;
                break;
            }
        }
        views.subgroupSpinner.setSelection(subgroupPosition);

        views.cabinetEdit.setText(lesson.cabinet);
        views.noteEdit.setText(lesson.note);

        views.prioritySpinner.setAdapter(priorityAdapter);
        // Set before setSelection so the indicator colour is applied for the initial priority as
        // well.
        views.prioritySpinner.setOnItemSelectedListener(new PriorityColorListener(this));
        views.prioritySpinner.setSelection(lesson.priority);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.lesson, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_lesson, container, false);

        views = new LessonViews();
        views.nameEdit = (EditText) rootView.findViewById(R.id.name_edittext);
        views.typeEdit = (EditText) rootView.findViewById(R.id.type_edittext);

        views.daySpinner = (Spinner) rootView.findViewById(R.id.day_spinner);

        views.weeksText = (TextView) rootView.findViewById(R.id.weeks_textview);
        views.startTimeText = (TextView) rootView.findViewById(R.id.start_time_textview);
        views.stopTimeText = (TextView) rootView.findViewById(R.id.stop_time_textview);

        views.teacherEdit = (EditText) rootView.findViewById(R.id.teacher_edittext);
        views.groupEdit = (EditText) rootView.findViewById(R.id.group_edittext);
        views.subgroupSpinner = (Spinner) rootView.findViewById(R.id.subgroup_spinner);

        views.cabinetEdit = (EditText) rootView.findViewById(R.id.cabinet_edittext);
        views.noteEdit = (EditText) rootView.findViewById(R.id.note_edittext);
        views.priorityIndicator = rootView.findViewById(R.id.priority_indicator);
        views.prioritySpinner = (Spinner) rootView.findViewById(R.id.priority_spinner);

        views.weeksText.setOnClickListener(this);
        views.startTimeText.setOnClickListener(this);
        views.stopTimeText.setOnClickListener(this);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_lesson_item_save)
        {
            // Copies every widget into lesson first, so the database write below sees the edited
            // values.
            saveLesson();

            // id>0表示已有课程，需要更新；否则插入新课程
            if (lesson.id > 0)
            {
                lessonDatabase.update(lesson);
            }
            else
            {
                lessonDatabase.insert(lesson);
            }
            // After the write, the widget is refreshed and alarms are rescheduled so both pick up
            // the changed lesson before the screen closes.
            TodayScheduleWidget.sendUpdateBroadcast(getContext());
            AlarmScheduler.reschedule(requireActivity());

            requireActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // Skipped when lesson is null after the missing-row path. Otherwise the current widget
        // values are captured so unsaved edits survive recreation.
        if (lesson != null)
        {
            saveLesson();
            outState.putSerializable("ARG_LESSON", lesson);
        }
    }

    @Override
    public final ViewScreenEvent getScreen()
    {
        boolean is_add = requireArguments().getInt("ARG_LESSON_ID", 0) == 0;
        return new ViewScreenEvent.LessonScreen(is_add);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.start_time_textview:
                showTimePicker(views.startTimeText);
                break;

            case R.id.stop_time_textview:
                showTimePicker(views.stopTimeText);
                break;

            case R.id.weeks_textview:
                String[] weeks = getResources().getStringArray(R.array.week_list);
                boolean[] checkedItems = new boolean[weeks.length];

                // Empty weeks text stands for all weeks, the form WeekSelectListener writes when
                // every box is ticked, so all boxes then start checked.
                String currentWeeks = views.weeksText.getText().toString();
                for (int i = 0; i < weeks.length; ++i)
                {
                    // A week counts as chosen when its name occurs anywhere in the text.
                    checkedItems[i] = TextUtils.isEmpty(currentWeeks) || currentWeeks.contains(weeks[i]);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                // MultiChoiceListener and WeekSelectListener share checkedItems, so OK reads the
                // boxes as toggled; Cancel leaves the text unchanged.
                MultiChoiceListener multiChoiceListener = new MultiChoiceListener(checkedItems);
                builder.setMultiChoiceItems(weeks, checkedItems, multiChoiceListener);
                builder.setNegativeButton(R.string.button_cancel, null);
                builder.setPositiveButton(R.string.button_ok, new WeekSelectListener(this, weeks, checkedItems));
                builder.create().show();
                break;
        }
    }

    public final ArrayAdapter<String> createSpinnerAdapter(int spinnerResId)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(spinnerResId));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public final void showTimePicker(TextView textView)
    {
        // Expects H:M text: "08:30" gives hour 8 and minute 30.
        String[] timeParts = textView.getText().toString().split(":");
        if (timeParts.length != 2)
        {
            // Any other shape, including empty text, opens the picker at 0:00.
            timeParts = new String[]{"0", "0"};
        }

        int hour;
        int minute;
        try
        {
            hour = Integer.valueOf(timeParts[0]);
            minute = Integer.valueOf(timeParts[1]);
        }
        catch (Exception e)
        {
            // Non-numeric parts, such as "ab:cd", log the error and show no dialog.
            e.printStackTrace();
            return;
        }

        // The final true selects the 24-hour clock.
        TimePickerDialog dialog = new TimePickerDialog(requireActivity(), new TimeSetListener(textView), hour, minute, true);
        dialog.show();
    }

    public final void saveLesson()
    {
        lesson.name = views.nameEdit.getText().toString();
        lesson.type = views.typeEdit.getText().toString();

        // Spinner positions start at 0 and lesson days at 1.
        lesson.day = views.daySpinner.getSelectedItemPosition() + 1;

        lesson.weeks = views.weeksText.getText().toString();
        lesson.startTime = views.startTimeText.getText().toString();
        lesson.stopTime = views.stopTimeText.getText().toString();

        lesson.teacher = views.teacherEdit.getText().toString();
        lesson.group = views.groupEdit.getText().toString();
        // Stores the entry text, which onActivityCreated matches back to a position.
        lesson.subGroup = views.subgroupSpinner.getSelectedItem().toString();

        lesson.cabinet = views.cabinetEdit.getText().toString();
        lesson.note = views.noteEdit.getText().toString();
        // Priority is stored as the spinner position, the same index used for priorityColors.
        lesson.priority = views.prioritySpinner.getSelectedItemPosition();
    }

    /**
     * View holder filled in onCreateView. onActivityCreated() and the listeners read it, so it must exist before
     * they run.
     */
    public static final class LessonViews
    {
        public EditText nameEdit;
        public EditText typeEdit;
        public Spinner daySpinner;
        public TextView weeksText;
        public TextView startTimeText;
        public TextView stopTimeText;
        public EditText teacherEdit;
        public EditText groupEdit;
        public Spinner subgroupSpinner;
        public EditText cabinetEdit;
        public EditText noteEdit;
        public View priorityIndicator;
        public Spinner prioritySpinner;
    }

}
