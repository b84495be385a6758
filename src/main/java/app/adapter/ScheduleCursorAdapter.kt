/*
 * Binds saved schedules from a cursor into rows with a photo, a name and the last update time.
 * Column indices are resolved on the first bind and cached. A missing column, or a tag without a
 * ScheduleViewHolder, leaves the row unbound. Group rows get their name wrapped in a format string
 * and a group placeholder; teacher rows get the raw name and a photo loaded by Glide. Rows whose
 * exams hash is nonzero get a label styled with the theme accent colour, read once on demand.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import com.talneno.universchedule.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleCursorAdapter(private val context: Context)
    : CursorAdapter(context, null) {
    private var nameColumn = -1
    private var updatedAtColumn = -1
    private var examsHashColumn = -1
    private var isGroupColumn = -1
    private var teacherPhotoColumn = -1

    /**
     * Reads the theme's colorAccent on first use and caches it; the TypedArray is recycled right
     * after reading, and the value falls back to 0 if the attribute is absent.
     */
    private val examColor by lazy {
        context.obtainStyledAttributes(
            TypedValue().data,
            intArrayOf(R.attr.colorAccent)
        ).run {
            val color = getColor(0, 0)
            recycle()
            color
        }
    }

    private val inflater = LayoutInflater.from(context)

    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        if (cursor == null) {
            return
        }

        if (nameColumn <= -1 ||
            updatedAtColumn <= -1 ||
            examsHashColumn <= -1 ||
            isGroupColumn <= -1 ||
            teacherPhotoColumn <= -1) {
            nameColumn = cursor.getColumnIndex("schedule_name")
            updatedAtColumn = cursor.getColumnIndex("schedule_updated_at")
            examsHashColumn = cursor.getColumnIndex("schedule_exams_hash")
            isGroupColumn = cursor.getColumnIndex("schedule_is_group")
            teacherPhotoColumn = cursor.getColumnIndex("teacher_photo_url")

            if (nameColumn <= -1 ||
                updatedAtColumn <= -1 ||
                examsHashColumn <= -1 ||
                isGroupColumn <= -1 ||
                teacherPhotoColumn <= -1) {
                return
            }
        }

        with (view?.tag) {
            val viewHolder = if (this is ScheduleViewHolder) {
                this
            } else {
                null
            }

            if (viewHolder != null) {
                // Only the value 1 marks a group; any other value is treated as a teacher, whose
                // name must be non-null for the !!.
                val isGroup = cursor.getInt(isGroupColumn) == 1
                val scheduleName = if (isGroup) {
                    this@ScheduleCursorAdapter.context.getString(R.string.list_item_schedule_group_format, cursor.getString(nameColumn))
                } else {
                    cursor.getString(nameColumn)!!
                }

                // Schedules with exams get a small coloured superscript label after the name
                val nameText: CharSequence = if (mCursor.getInt(examsHashColumn) != 0) {
                    val examsString = this@ScheduleCursorAdapter.context.getText(
                        R.string.fragment_schedule_list_exams
                    )

                    // All three spans run from the end of the name to the end of the text,
                    // covering the separating space and the label but not the name; for a
                    // five-character name they start at index 5.
                    SpannableString("$scheduleName $examsString")
                        .apply {
                            setSpan(
                                ForegroundColorSpan(examColor),
                                scheduleName.length,
                                this.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            setSpan(
                                RelativeSizeSpan(0.75f),
                                scheduleName.length,
                                this.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            setSpan(
                                SuperscriptSpan(),
                                scheduleName.length,
                                this.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                } else {
                    scheduleName
                }

                viewHolder.nameView.text = nameText

                val updatedAt = cursor.getLong(updatedAtColumn)
                // A time of 0 or less counts as never updated and shows a fixed string; otherwise
                // the millisecond time is formatted in the device's zone and locale, with a new
                // formatter made on each bind.
                val dateString = if (updatedAt > 0) {
                    SimpleDateFormat(
                        "dd.MM.yyyy HH:mm:ss",
                        Locale.getDefault()
                    ).format(Date(updatedAt))
                } else {
                    this@ScheduleCursorAdapter.context.getString(R.string.fragment_schedule_list_not_updated)
                }

                viewHolder.updatedAtView.text = dateString

                // Glide ties the request to the adapter's context and replaces any earlier request
                // on the same ImageView, so a recycled row does not keep an old photo. The
                // placeholder follows the row type and the image cross-fades in over 300 ms.
                Glide
                    .with(this@ScheduleCursorAdapter.context)
                    .load(if (isGroup) "" else cursor.getString(teacherPhotoColumn))
                    .apply(
                        RequestOptions()
                            .placeholder(
                                if (isGroup) {
                                    R.drawable.ic_group_placeholder
                                } else {
                                    R.drawable.ic_teacher_placeholder
                                }
                            )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(viewHolder.photoView)
            }
        }
    }

    /**
     * getItem returns the cursor moved to the row; the id is its first column read as an Int and
     * widened to Long, so the query must place the id there.
     */
    override fun getItemId(position: Int) =
        (getItem(position) as Cursor).getInt(0).toLong()

    /**
     * Inflates without attaching to the parent and keeps the found views in the tag so bindView
     * avoids searching the view tree.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.list_item_schedule, parent, false)!!
        val viewHolder = ScheduleViewHolder().apply {
            photoView = view.findViewById(R.id.photo_imageview)
            nameView = view.findViewById(R.id.name_textview)
            updatedAtView = view.findViewById(R.id.updated_at_textview)
        }

        view.tag = viewHolder

        return view
    }

    private inner class ScheduleViewHolder {
        lateinit var photoView: ImageView
        lateinit var nameView: TextView
        lateinit var updatedAtView: TextView
    }
}
