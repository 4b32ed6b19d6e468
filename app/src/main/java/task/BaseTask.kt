package task

import android.os.AsyncTask
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import java.io.IOException
import java.net.URL

/**
 * Downloads the URL it is executed with in the background and hands the body, or null when the
 * download fails, to onPostExecute.
 */
@Suppress("DEPRECATION", "UNUSED_PARAMETER")
open class BaseTask(map: GoogleMap) : AsyncTask<String, Void, String>() {

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg url: String): String? {
        return try {
            // Only the first URL is used; with none, url[0] throws instead of returning null.
            // readText decodes the body as UTF-8.
            URL(url[0]).readText()
        } catch (e: IOException) {
            Log.w(BaseTask::class.java.name, "Download failed", e)
            null
        }
    }
}
