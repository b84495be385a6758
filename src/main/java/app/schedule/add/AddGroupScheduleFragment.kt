/*
 * Lets the user pick a student group from a stored, searchable list and download that group's
 * schedule. The list comes from the group table joined to faculties and specialities and is
 * re-filtered on every search edit. It is reloaded from the API on swipe-to-refresh, or
 * automatically when the table is empty. Tapping a row fetches and saves the schedule, then hands
 * off to FinishWithResultAction. Network work runs on the IO scheduler with callbacks on the main
 * thread.
 */
package app.schedule.add

import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.GroupListAdapter
import app.schedule.ui.BaseFragment
import app.schedule.model.ScheduleInfo
import app.nav.ViewScreenEvent
import app.nav.ViewScreenEvent.AddGroupScheduleScreen
import app.network.ApiProvider
import app.schedule.db.DatabaseTable
import app.schedule.db.GroupTable
import app.util.KeyboardUtils
import com.talneno.universchedule.App
import com.talneno.universchedule.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

class AddGroupScheduleFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemClickListener, TextWatcher {

    override fun getScreen(): ViewScreenEvent = AddGroupScheduleScreen

    /**
     * These lazy fields call requireContext, so they must first be read only once the fragment is
     * attached; each one is built once and then reused.
     */
    private val appLazy by lazy { App.from(requireContext()) }
    private val databaseLazy by lazy { GroupTable(requireContext()) }
    private val adapterLazy by lazy { GroupListAdapter(requireContext()) }

    // The view exists here: wire up refresh, search and the list,
    // then load the lists if none are stored yet.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val layoutRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        layoutRefresh?.setColorSchemeResources(R.color.dialog_progress_refresh_color)
        layoutRefresh?.setOnRefreshListener(this)

        val editSearch = view?.findViewById<EditText>(R.id.searchEdit)
        editSearch?.addTextChangedListener(this)

        val editList = view?.findViewById<ListView>(R.id.listView)
        editList?.adapter = adapterLazy
        editList?.onItemClickListener = this

        // Shows what is already stored before deciding whether a network load is needed.
        applySearchFilter()

        // This cursor only counts rows and is closed at once; a null cursor counts as empty.
        val cursor = databaseLazy.query(null, "groupd_name")
        val isEmpty = cursor == null || cursor.count <= 0
        DatabaseTable.closeCursor(cursor)
        if (isEmpty) {
            // The load is posted 500 ms later on the refresh layout, so if that layout is missing
            // no automatic load happens.
            layoutRefresh?.postDelayed({
                loadGroups()
            }, 500)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_schedule, container, false)

    override fun afterTextChanged(s: Editable?) {
        applySearchFilter()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onRefresh() {
        KeyboardUtils.hideKeyboard(activity)
        loadGroups()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val layoutRefresh = this.view?.findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)
        // Taps are ignored while a list reload is running.
        if (layoutRefresh != null && !layoutRefresh.isRefreshing()) {
            val cursor = adapterLazy.getItem(position) as Cursor
            val groupName = cursor.getString(cursor.getColumnIndex("groupd_name"))

            val databaseId = id.toInt()

            val name = groupName!!
            KeyboardUtils.hideKeyboard(activity)

            // Groups are requested by name, so the name fills both the first and third arguments,
            // with true as the flag where the teacher screen passes false.
            val textRequest = ScheduleInfo(name, true, name)
            val action = ApiProvider.getApi().getSchedule(name)

            // Progress shows on subscribe and is hidden in doFinally on success, error or
            // disposal; an error shows the group-not-found message.
            val disposable = action
                .flatMapCompletable {
                    appLazy.saveSchedule(it, textRequest)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RefreshAfterLoadAction(this))
                .doFinally { hideProgress() }
                .subscribeBy(
                    onError = GroupNotFoundErrorHandler(this),
                    onComplete = FinishWithResultAction(databaseId, name, this))

            disposables.add(disposable)
        }
    }

    private fun loadGroups() {
        val layoutRefresh = view?.findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)

        // concatArray runs the three loads in order and stops at the first error, so a failed
        // group load skips the other two and reaches onError.
        val halfAction1 = ApiProvider.getApi().getStudentGroups()
            .flatMapCompletable { appLazy.saveGroups(it) }

        val halfAction2 = ApiProvider.getApi().getFaculties()
            .flatMapCompletable { appLazy.saveFaculties(it) }
            .onErrorResumeNext { skipError(it) }

        val halfAction3 = ApiProvider.getApi().getSpecialities()
            .flatMapCompletable { appLazy.saveSpecialities(it) }
            .onErrorResumeNext { skipError(it) }

        // On completion the filter is reapplied so the list picks up the newly saved rows.
        val disposable = Completable.concatArray(halfAction1, halfAction2, halfAction3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(SetRefreshingAction(layoutRefresh))
            .doFinally { layoutRefresh?.isRefreshing = false }
            .subscribeBy(
                onError = { ApiProvider.handleError(activity, it, null) },
                onComplete = { applySearchFilter() })

        disposables.add(disposable)
    }

    // Faculties and specialities are optional: a failed load is logged and does not stop the rest.
    private fun skipError(error: Throwable): Completable =
        Completable.fromAction { error.printStackTrace() }

    private fun applySearchFilter() {
        val editSearch = view?.findViewById<EditText>(R.id.searchEdit)

        val name = editSearch?.text?.toString()

        // Missing or empty text gives a null where clause, which lists every row; typing "Ab"
        // gives groupd_name_search LIKE '%ab%' after sanitizing and lowercasing.
        val where = if (!TextUtils.isEmpty(name)) {
            "groupd_name_search LIKE '%" + DatabaseTable.sanitize(name!!).lowercase(Locale.getDefault()) + "%'"
        } else null

        // The LEFT JOINs keep groups that have no faculty or speciality, and leave their
        // abbreviation columns null.
        val sql = "groupd LEFT JOIN faculty ON groupd.groupd_faculty_id = faculty._id LEFT JOIN speciality ON groupd.groupd_speciality_id = speciality._id"

        val columns = arrayOf("groupd.*", "faculty_abbrev", "speciality_abbrev", "speciality_education_form")

        // Rows are sorted by group name, and the new cursor replaces the adapter's current one.
        val queryCursor = databaseLazy.queryTable(sql, columns, where, "groupd_name")
        adapterLazy.changeCursor(queryCursor)
    }
}
