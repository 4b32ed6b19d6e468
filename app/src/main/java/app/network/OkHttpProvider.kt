/*
 * Builds one shared OkHttp client. Interceptors run in the order added, so the body logger sees
 * each request before the auth and language headers are attached.
 */
package app.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpProvider {

    val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .addInterceptor(BasicAuthInterceptor("android_2", "PASSWORD_PLACEHOLDER"))
            .addInterceptor(LanguageInterceptor())
            .build()

}
