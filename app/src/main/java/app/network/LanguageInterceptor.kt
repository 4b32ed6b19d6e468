/*
 * Sets Accept-Language on each request to the default locale's language code, which is read again
 * for every request.
 */
package app.network

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class LanguageInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("Accept-Language", Locale.getDefault().language).build())
    }

}
