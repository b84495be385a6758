/*
 * Turns the ticked boxes of the weeks dialog into the weeks text of the lesson form.
 */
package app.schedule.ui;

import android.content.DialogInterface;

public final class WeekSelectListener implements DialogInterface.OnClickListener
{
    public final LessonEditFragment fragment;
    public final String[] items;
    public final boolean[] checked;

    public WeekSelectListener(LessonEditFragment lessonEditFragment, String[] items, boolean[] checked)
    {
        this.fragment = lessonEditFragment;
        this.items = items;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Cleared by any unticked box; if it stays true, the text is left empty, which
        // LessonEditFragment reads as all weeks.
        boolean everySelected = true;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < items.length; i++)
        {
            if (checked[i])
            {
                // Joins ticked names with commas and no spaces: with three items and the middle
                // one unticked, the text is the first and third names separated by a comma.
                if (builder.length() > 0)
                {
                    builder.append(",");
                }
                builder.append(items[i]);
            }
            else
            {
                everySelected = false;
            }
        }

        // 全部选中时留空
        if (everySelected)
        {
            fragment.views.weeksText.setText("");
        }
        else
        {
            fragment.views.weeksText.setText(builder);
        }
    }
}
