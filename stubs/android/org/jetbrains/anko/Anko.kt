/*
 * Stand-in for the parts of Anko (org.jetbrains.anko) that the app calls; Anko is not served by
 * the registries reached here.
 */
package org.jetbrains.anko

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        createIntent(this, T::class.java, params)

@Suppress("DEPRECATION")
inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
        createIntent(activity, T::class.java, params)

/** An intent for the class, with each pair as an extra. */
fun createIntent(context: Context, target: Class<*>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, target)
    params.forEach { (key, value) -> intent.putExtra(key, value as Serializable?) }
    return intent
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

val Context.locationManager: LocationManager
    get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor = Executors.newCachedThreadPool()

/** Runs the task on a background thread; a failure is logged. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            Log.e("doAsync", "Background task failed", e)
        }
    }
}

/** Runs f on the main thread with the receiver of doAsync, unless it is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    // This always posts, even on the main thread, where Anko runs f at once.
    Handler(Looper.getMainLooper()).post { f(receiver) }
    return true
}
