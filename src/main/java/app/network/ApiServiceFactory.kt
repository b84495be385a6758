/*
 * Builds the ScheduleApi implementation. As a function object, it is what ApiProvider's lazy calls
 * on first use. The service shares ApiProvider's OkHttpClient, parses bodies with Gson and returns
 * RxJava 3 Singles.
 */
package app.network

import com.google.gson.Gson
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiServiceFactory : () -> ApiProvider.ScheduleApi {
    override fun invoke(): ApiProvider.ScheduleApi {
        val gsonFactory = GsonConverterFactory.create(Gson())
        val callAdapterFactory = RxJava3CallAdapterFactory.create()

        // Retrofit rejects a base URL that does not end with a slash, so any baseUrl override must
        // end with one too. Relative paths such as student-groups resolve against it.
        return Retrofit.Builder()
            .client(ApiProvider.okHttpClient.value)
            // The setting universchedule.api.baseUrl points the app at another server, such as the
            // API stand-in on this machine.
            .baseUrl(System.getProperty("universchedule.api.baseUrl", "https://iis.bsuir.by/api/v1/"))
            .addConverterFactory(gsonFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .build()
            .create(ApiProvider.ScheduleApi::class.java)
    }
}
