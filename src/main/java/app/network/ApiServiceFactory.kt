package app.network

import com.google.gson.Gson
import qa.g_2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiServiceFactory : () -> ApiProvider.ScheduleApi {
    override fun invoke(): ApiProvider.ScheduleApi {
        val gsonFactory = GsonConverterFactory.create(Gson())
        val callAdapterFactory = g_2()

        return Retrofit.Builder()
            .client(ApiProvider.okHttpClient.value)
            .baseUrl("https://iis.bsuir.by/api/v1/")
            .addConverterFactory(gsonFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .build()
            .create(ApiProvider.ScheduleApi::class.java)
    }
}
