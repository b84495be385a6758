/*
 * Fills teacher list rows from a Cursor with the full name, rank and department, and a photo
 * loaded through Glide. newView inflates the row and caches its views in a ViewHolder tag that
 * bindView reads. Column indices are found by name on the first bind and cached, and a row is
 * skipped while any of the four columns is missing. Photos show a placeholder while loading and
 * fade in over 300 ms.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneno.universchedule.R;
import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public final class TeacherAdapter extends CursorAdapter {
    /**
     * Each index is -1 until a lookup finds all four columns; one unresolved index makes the next
     * bind look up all of them again.
     */
    public int nameFullColumn = -1;
    public int departmentColumn = -1;
    public int rankColumn = -1;
    public int photoUrlColumn = -1;
    public final LayoutInflater inflater;

    public TeacherAdapter(final Context context) {
        super(context, null);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        // The lookup runs only while an index is unresolved, and if a column is missing the row
        // keeps its earlier contents.
        if (this.nameFullColumn <= -1 ||
                this.departmentColumn <= -1 ||
                this.rankColumn <= -1 ||
                this.photoUrlColumn <= -1) {
            this.nameFullColumn =
                    cursor.getColumnIndex("teacher_name_full");
            this.departmentColumn =
                    cursor.getColumnIndex("teacher_department");
            this.rankColumn =
                    cursor.getColumnIndex("teacher_rank");
            this.photoUrlColumn =
                    cursor.getColumnIndex("teacher_photo_url");
            if (this.nameFullColumn <= -1 ||
                    this.departmentColumn <= -1 ||
                    this.rankColumn <= -1 ||
                    this.photoUrlColumn <= -1) {
                return;
            }
        }
        // The holder was stored as the tag in newView(), so views must come from there.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final String department =
                cursor.getString(this.departmentColumn);
        final String rank =
                cursor.getString(this.rankColumn);
        holder.nameView.setText(cursor.getString(this.nameFullColumn));
        // Rank and department go on two lines, for example a rank of "Professor" and a department
        // of "Physics" give "Professor\nPhysics"; an empty or null rank shows the department
        // alone.
        holder.departmentView.setText(TextUtils.isEmpty(rank) ? department : rank + '\n' +
                department);
        // Image loading needs an attached context
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        }
        // The photo URL comes straight from the cursor row, and the placeholder drawable is shown
        // until the image arrives.
        final RequestBuilder<Drawable> request = Glide.with(context)
                .load(cursor.getString(this.photoUrlColumn))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_teacher_placeholder));
        // Because the load targets the row's ImageView, Glide replaces any earlier request on a
        // reused row, so an older photo does not land in it.
        request.transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.photoView);
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View view =
                inflater.inflate(R.layout.list_item_teacher, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.photoView =
                (ImageView) view.findViewById(R.id.photo_imageview);
        holder.nameView =
                (TextView) view.findViewById(R.id.name_full_textview);
        holder.departmentView =
                (TextView) view.findViewById(R.id.department_textview);
        view.setTag(holder);
        return view;
    }

    public final class ViewHolder {
        public ImageView photoView;
        public TextView nameView;
        public TextView departmentView;
    }
}
