package app.schedule.ui

class ScheduleReloader(val fragment: ScheduleListFragment) : (i8.b_2) -> Unit {

    /**
     * The update result is ignored, and addMenuFragment is always called.
     */
    override fun invoke(updateResult: i8.b_2) {
        fragment.addMenuFragment()
    }
}
