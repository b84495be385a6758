/*
 * Builds the OkHttpClient that ApiServiceFactory uses. It sets fixed timeouts, uses TLS through an
 * SSLContext backed by PlatformTrustManager and runs ApiProvider's logging interceptor on every
 * call.
 */
package app.network

import okhttp3.OkHttpClient
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

internal object OkHttpClientFactory : () -> OkHttpClient {

    override fun invoke(): OkHttpClient {
        val trustManagers = arrayOf<TrustManager>(PlatformTrustManager())
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustManagers, SecureRandom())
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustManagers[0] as PlatformTrustManager)
            .addInterceptor(ApiProvider.loggingInterceptor)
            .build()
    }
}
