/*
 * Lets the user pick a teacher from a stored, searchable list and download that teacher's
 * schedule. The list is read from the teacher table and re-queried on each search edit. It is
 * refilled from the employees API on swipe-to-refresh, or automatically when the table is empty. A
 * tap fetches the schedule by the teacher's URL id, saves it through the app object and hands the
 * result to the lambda classes given to subscribeBy. Subscriptions go into the fragment's
 * disposables.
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
import app.adapter.TeacherAdapter
import app.schedule.ui.BaseFragment
import app.schedule.model.ScheduleInfo
import app.nav.ViewScreenEvent
import app.nav.ViewScreenEvent.AddTeacherScheduleScreen
import app.network.ApiProvider
import app.schedule.db.DatabaseTable
import app.schedule.db.TeacherTable
import app.util.KeyboardUtils
import com.talneno.universchedule.App
import com.talneno.universchedule.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

class AddTeacherScheduleFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemClickListener, TextWatcher
{

    override fun getScreen(): ViewScreenEvent = AddTeacherScheduleScreen

    // Each lazy field needs an attached fragment for requireContext on first read, and is reused
    // after that.
    private val appLazy by lazy { App.from(requireContext()) }
    private val databaseLazy by lazy { TeacherTable(requireContext()) }
    private val adapterLazy by lazy { TeacherAdapter(requireContext()) }

    /**
     * The view exists here: wires up refresh, search and the list,
     * then loads the teachers if none are stored yet.
     */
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

        // Fills the list from the database first, so stored teachers appear before any network
        // load.
        applySearchFilter()

        // This count-only cursor is closed before the branch, and a null result is treated as no
        // rows.
        val cursor = databaseLazy.query(null, "teacher_name_full")
        val isEmpty = cursor == null || cursor.count <= 0
        DatabaseTable.closeCursor(cursor)
        if (isEmpty) {
            // This runs half a second later and only if the refresh layout was found; the method
            // loads teachers despite its name.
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
        // Taps are skipped while the teacher list is being refreshed.
        if (layoutRefresh != null && !layoutRefresh.isRefreshing) {
            val cursor = adapterLazy.getItem(position) as Cursor
            val teacherName = cursor.getString(cursor.getColumnIndex("teacher_name_full"))
            val teacherUrlId = cursor.getString(cursor.getColumnIndex("teacher_url_id"))

            val databaseId = id.toInt()

            val name = teacherName!!
            val urlId = teacherUrlId!!
            KeyboardUtils.hideKeyboard(activity)

            // The display name and the URL id are kept separately, because the schedule is
            // requested by URL id rather than by name.
            val textRequest = ScheduleInfo(name, false, urlId)
            val action = ApiProvider.getApi().getEmployeeSchedule(urlId)

            // The fetched schedule is saved before completion, so the success lambda runs only
            // after the save. doFinally hides progress whether the chain succeeds, fails or is
            // disposed.
            val disposable = action
                .flatMapCompletable {
                    appLazy.saveSchedule(it, textRequest)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ReloadOnResultLambda(this))
                .doFinally {
                    hideProgress()
                }
                .subscribeBy(
                    onError = ShowErrorLambda(this),
                    onComplete = SaveAndFinishLambda(databaseId, name, this))

            disposables.add(disposable)
        }
    }

    private fun loadGroups() {
        val layoutRefresh = view?.findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)

        // Unlike the group screen, this is a single request, so any failure goes straight to
        // handleError with no message resource. The refresh spinner is cleared in doFinally either
        // way.
        val disposable = ApiProvider.getApi().getEmployees()
            .flatMapCompletable { appLazy.saveTeachers(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(SetTeacherRefreshingAction(layoutRefresh))
            .doFinally { layoutRefresh?.isRefreshing = false }
            .subscribeBy(
                onError = { ApiProvider.handleError(activity, it, null) },
                onComplete = { applySearchFilter() })

        disposables.add(disposable)
    }

    private fun applySearchFilter() {
        val editSearch = view?.findViewById<EditText>(R.id.searchEdit)

        val name = editSearch?.text?.toString()

        // A blank search lists all teachers; otherwise the sanitized, lowercased text is matched
        // anywhere in teacher_name_search, so "Iv" becomes LIKE '%iv%'.
        val where = if (!TextUtils.isEmpty(name)) {
            "teacher_name_search LIKE '%" + DatabaseTable.sanitize(name!!).lowercase(Locale.getDefault()) + "%'"
        } else null

        // Results are ordered by full name and swapped into the adapter in place of its previous
        // cursor.
        val queryCursor = databaseLazy.query(where, "teacher_name_full")
        adapterLazy.changeCursor(queryCursor)

    }
}
