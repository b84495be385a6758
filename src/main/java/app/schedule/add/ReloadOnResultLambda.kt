package app.schedule.add

import updates.UpdateResult

class ReloadOnResultLambda(
    private val presenter: AddTeacherScheduleFragment,
) : (UpdateResult) -> Unit {
    /**
     * The update result is ignored; every outcome re-adds the menu fragment.
     */
    override fun invoke(result: UpdateResult) {
        presenter.addMenuFragment()
    }
}
