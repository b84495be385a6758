/*
 * Single entry point for the schedule REST API and for turning request failures into user
 * messages. The pieces are built lazily in a chain. The first getApi call builds the Retrofit
 * service through ApiServiceFactory, which then reads okHttpClient, built by OkHttpClientFactory
 * with loggingInterceptor attached. ScheduleApi declares each endpoint as an RxJava Single of
 * parsed response objects.
 */
package app.network

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.crash.CrashReporter
import app.util.SnackbarUtils
import com.talneno.universchedule.R
import com.google.gson.JsonParseException
import io.reactivex.rxjava3.core.Single
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import schedule.FacultyResponse
import schedule.GroupResponse
import schedule.ScheduleResponse
import schedule.SpecialityResponse
import schedule.TeacherResponse
import java.io.EOFException
import java.io.IOException
import java.text.ParseException

object ApiProvider {

    internal val loggingInterceptor = HttpLoggingInterceptor {}.apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    /**
     * Internal so that ApiServiceFactory can read it. Kotlin's lazy is synchronized by default, so
     * concurrent first reads still build one client.
     */
    internal val okHttpClient = lazy {
        OkHttpClientFactory()
    }

    private val apiService = lazy {
        ApiServiceFactory()
    }

    interface ScheduleApi {

        @GET("student-groups")
        fun getStudentGroups(): Single<List<GroupResponse>>

        @GET("employees/all")
        fun getEmployees(): Single<List<TeacherResponse>>

        @GET("specialities")
        fun getSpecialities(): Single<List<SpecialityResponse>>

        @GET("faculties")
        fun getFaculties(): Single<List<FacultyResponse>>

        @GET("schedule")
        fun getSchedule(
            @Query("studentGroup")
            studentGroup: String
        ): Single<ScheduleResponse>

        @GET("employees/schedule/{urlId}")
        fun getEmployeeSchedule(
            @Path("urlId")
            urlId: String
        ): Single<ScheduleResponse>
    }

    @JvmStatic
    fun getApi(): ScheduleApi {
        return apiService.value
    }

    /**
     * The checks run in order: a given message applies only to EOFException, then parse errors,
     * then other IOExceptions, then a generic server error. For example, an EOFException with a
     * null errorMessageRes is still an IOException, so it is not reported and shows
     * connection_error.
     */
    fun handleError(fragment: FragmentActivity?, throwable: Throwable, @StringRes errorMessageRes: Int?) {
        throwable.printStackTrace()
        val isConnectionError = throwable is IOException
        // Every IOException, EOFException included, stays out of the crash reporter. All other
        // throwables are recorded there, even when there is no activity to show a message.
        if (!isConnectionError) {
            CrashReporter.getInstance().recordException(throwable)
        }
        if (fragment == null) return
        if (errorMessageRes != null && throwable is EOFException) {
            SnackbarUtils.showSnackbar(fragment, errorMessageRes, false)
        } else if (throwable is ParseException || throwable is JsonParseException) {
            SnackbarUtils.showSnackbar(fragment, R.string.parse_error, false)
        } else if (isConnectionError) {
            SnackbarUtils.showSnackbar(fragment, R.string.connection_error, false)
        } else {
            SnackbarUtils.showSnackbar(fragment, R.string.server_error, false)
        }
    }
}
