package app.schedule.ui;

import android.content.DialogInterface;

/**
 * Writes each toggle into the caller's array in place, so the dialog's OK handler sees the current
 * state.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    public final boolean[] checkedItems;

    public MultiChoiceListener(boolean[] checkedItems)
    {
        this.checkedItems = checkedItems;
    }

    /**
     * This method will be invoked when an item in the dialog is clicked.
     *
     * @param dialog  The dialog where the selection was made.
     * @param which   The position of the item in the list that was clicked.
     * @param isChecked True if the click checked the item, else false.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        // which is a list position, so it must be within the array's length.
        checkedItems[which] = isChecked;
    }
}
