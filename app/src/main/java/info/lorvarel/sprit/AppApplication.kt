package info.lorvarel.sprit

import android.app.Application
import android.util.Log
import info.lorvarel.sprit.model.Error
import retrofit2.HttpException
import app.network.MoshiProvider
import io.reactivex.plugins.RxJavaPlugins
import state.AppPreferences
import util.ToastHost

/**
 * Application-wide hooks live here; preferences are set up in onCreate so later screens can read
 * them.
 */
class AppApplication : Application(), ToastHost {

    init {
        // Global Rx error handler: shows the server's error description for failed requests
        RxJavaPlugins.setErrorHandler {
            val cause = it.cause
            if (cause is HttpException) {
                try {
                    val bufferedResponse = cause.response()?.errorBody()?.string()
                    if (bufferedResponse != null) {
                        // Only failures whose cause is HttpException with a readable body produce a toast;
                        // parse failures are logged and never rethrown.
                        val error = MoshiProvider.moshi.adapter(Error::class.java).fromJson(bufferedResponse)
                        showToastMessage(error!!.description)
                    }
                } catch (exception: Exception) {
                    Log.e(javaClass.name, "Error during parsing server response.", exception)
                }
            }
            // Every error reaching this handler is logged, whether or not a toast was shown.
            Log.e(javaClass.name, "During observation an error occurred.", it)
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(applicationContext)
    }

    /**
     * Key shared by the screens that pass a PetrolStation through the intent extras.
     */
    object IntentData {
        val petrolStation = "station"
    }
}
