/*
 * Fills lesson list rows from a database Cursor. newView inflates a row and stores its child views
 * in a ViewHolder tag, and bindView reads that tag, so it only works on views that newView
 * created. Column indices are looked up by name on the first bind and cached in public fields, and
 * if any column is missing bindView returns without filling the row. The constructor loads the
 * format strings and priority colors once, and showTeacher picks whether a row shows the teacher
 * or the group.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentActivity;

import com.talneno.universchedule.R;

public final class LessonAdapter extends CursorAdapter {
    // Data column indices
    public int nameColumn = -1;
    public int weeksColumn = -1;
    public int startTimeColumn = -1;
    public int stopTimeColumn = -1;
    public int groupColumn = -1;
    public int subGroupColumn = -1;
    public int teacherColumn = -1;
    public int typeColumn = -1;
    public int cabinetColumn = -1;
    public int noteColumn = -1;
    public int priorityColumn = -1;
    /**
     * Joins a lesson name with its type; it is used only when the type is not empty.
     */
    public final String nameFormat;
    public final String groupFormat;
    public final String weeksFormat;
    /**
     * Indexed directly by the priority value, so every stored priority must lie between 0 and the
     * array length minus one.
     */
    public final int[] priorityColors;
    public final LayoutInflater inflater;
    // Public variables
    public boolean showTeacher = false;

    public LessonAdapter(final FragmentActivity context) {
        // With a null cursor the adapter starts with no rows until a cursor is supplied.
        super(context, null);
        this.inflater = LayoutInflater.from(context);
        this.nameFormat =
                context.getString(R.string.lesson_name_format);
        this.groupFormat =
                context.getString(R.string.lesson_group_format);
        this.weeksFormat =
                context.getString(R.string.lesson_weeks_format);
        this.priorityColors =
                context.getResources().getIntArray(R.array.priority_colors);
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        // Try to get column indices
        if (nameColumn <= -1 || weeksColumn <= -1 || startTimeColumn <= -1 ||
                stopTimeColumn <= -1 || groupColumn <= -1 ||
                subGroupColumn <= -1 || teacherColumn <= -1 || typeColumn <= -1 ||
                cabinetColumn <= -1 || noteColumn <= -1 || priorityColumn <= -1) {
            nameColumn = cursor.getColumnIndex("lesson_name");
            weeksColumn = cursor.getColumnIndex("lesson_weeks");
            startTimeColumn = cursor.getColumnIndex("lesson_start_time");
            stopTimeColumn = cursor.getColumnIndex("lesson_stop_time");
            groupColumn = cursor.getColumnIndex("lesson_group");
            subGroupColumn = cursor.getColumnIndex("lesson_sub_group");
            teacherColumn = cursor.getColumnIndex("lesson_teacher");
            typeColumn = cursor.getColumnIndex("lesson_type");
            cabinetColumn = cursor.getColumnIndex("lesson_cabinet");
            noteColumn = cursor.getColumnIndex("lesson_note");
            priorityColumn = cursor.getColumnIndex("lesson_priority");
            // Cancel if fail
            if (nameColumn <= -1 || weeksColumn <= -1 ||
                    startTimeColumn <= -1 || stopTimeColumn <= -1 ||
                    groupColumn <= -1 || subGroupColumn <= -1 ||
                    teacherColumn <= -1 || typeColumn <= -1 ||
                    cabinetColumn <= -1 || noteColumn <= -1 ||
                    priorityColumn <= -1) {
                // If any column is missing, the row is left as it was inflated or last bound.
                return;
            }
        }
        // Fill view holder
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.startTimeView.setText(cursor.getString(startTimeColumn));
        holder.stopTimeView.setText(cursor.getString(stopTimeColumn));
        // With a name and a type, both go through nameFormat; with an empty or null type the plain
        // name is shown.
        if (!TextUtils.isEmpty(cursor.getString(typeColumn))) {
            holder.nameView.setText(String.format(nameFormat,
                    cursor.getString(nameColumn),
                    cursor.getString(typeColumn)));
        } else {
            holder.nameView.setText(cursor.getString(nameColumn));
        }
        holder.cabinetView.setText(cursor.getString(cabinetColumn));
        if (!TextUtils.isEmpty(cursor.getString(weeksColumn))) {
            holder.weeksView.setText(String.format(weeksFormat,
                    cursor.getString(weeksColumn)));
        } else {
            // Cleared explicitly so that a reused row does not keep the previous lesson's weeks.
            holder.weeksView.setText("");
        }
        String groupFragment;
        if (showTeacher) {
            groupFragment = cursor.getString(teacherColumn);
        } else {
            groupFragment = cursor.getString(groupColumn);
        }
        // A non-empty sub-group is joined to the teacher or group text through groupFormat,
        // whichever showTeacher selected.
        if (!TextUtils.isEmpty(cursor.getString(subGroupColumn))) {
            groupFragment = String.format(groupFormat, groupFragment,
                    cursor.getString(subGroupColumn));
        }
        holder.groupView.setText(groupFragment);
        // Priority 0 still sets the color from priorityColors[0], but the container becomes
        // INVISIBLE, which keeps its layout space; any higher value shows it.
        final int priority = cursor.getInt(priorityColumn);
        holder.priorityView.setBackgroundColor(
                priorityColors[priority]);
        holder.priorityContainer.setVisibility(
                priority > 0 ? View.VISIBLE : View.INVISIBLE);
        final String note = cursor.getString(noteColumn);
        if (!TextUtils.isEmpty(note)) {
            holder.noteView.setText(note);
            holder.noteView.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, removes the note's space, so rows without a note get
            // shorter.
            holder.noteView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View view =
                inflater.inflate(R.layout.list_item_lesson, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.startTimeView =
                (TextView) view.findViewById(R.id.start_time_textview);
        holder.stopTimeView =
                (TextView) view.findViewById(R.id.stop_time_textview);
        holder.nameView =
                (TextView) view.findViewById(R.id.name_textview);
        holder.cabinetView =
                (TextView) view.findViewById(R.id.cabinet_textview);
        holder.groupView =
                (TextView) view.findViewById(R.id.group_textview);
        holder.weeksView =
                (TextView) view.findViewById(R.id.weeks_textview);
        holder.noteView =
                (TextView) view.findViewById(R.id.note_textview);
        // The two priority views are plain Views, used only for their background color and
        // visibility.
        holder.priorityView = view.findViewById(R.id.priority_indicator);
        holder.priorityContainer =
                view.findViewById(R.id.priority_indicator_container);
        view.setTag(holder);
        return view;
    }

    /**
     * View holder
     */
    public final class ViewHolder {
        public TextView startTimeView;
        public TextView stopTimeView;
        public TextView nameView;
        public TextView cabinetView;
        public TextView groupView;
        public TextView weeksView;
        public TextView noteView;
        public View priorityView;
        public View priorityContainer;
    }
}
