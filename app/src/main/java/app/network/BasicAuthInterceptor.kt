/*
 * Adds an HTTP Basic Authorization header, built from the given user and password, to every
 * request before passing it down the chain.
 */
package app.network

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(private val user: String, private val password: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val credential = Credentials.basic(user, password)
        return chain.proceed(chain.request().newBuilder().header("Authorization", credential).build())
    }

}
