package app.schedule.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the colour of the priority indicator in step with the priority spinner.
 */
public final class PriorityColorListener implements AdapterView.OnItemSelectedListener
{
    public final LessonEditFragment fragment;

    public PriorityColorListener(LessonEditFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * <p>Callback method to be invoked when an item in this view has been
     * selected. This callback is invoked only when the newly selected
     * position is different from the previously selected position or if
     * there was no selected item.</p>
     * <p>
     * Implementers can call getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param parent   The AdapterView where the selection happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that is selected
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The spinner position indexes priorityColors, so priority_colors needs at least as many
        // entries as priority_list. This also runs after setSelection in onActivityCreated(), so
        // the saved priority gets its colour.
        fragment.views.priorityIndicator.setBackgroundColor(fragment.priorityColors[position]);
    }

    /**
     * Callback method to be invoked when the selection disappears from this
     * view. The selection can disappear for instance when touch is activated
     * or when the adapter becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
