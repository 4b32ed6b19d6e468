/*
 * Reads the distance text of the first leg of the first route from a directions JSON string
 * delivered to onPostExecute, and passes it to the callback.
 */
package directions

import android.util.Log
import com.google.android.gms.maps.GoogleMap
import task.BaseTask
import org.json.JSONObject

@Suppress("DEPRECATION")
class DistanceTask(mMap: GoogleMap, private val callback: (String) -> Unit) : BaseTask(mMap) {

    private fun parseDistance(jsonData: String?) {
        try {
            // Null input, an empty routes or legs array, or a missing key throws; the error is
            // only logged and the callback is not called.
            val distanceJson = JSONObject(jsonData)
                .getJSONArray("routes")
                .getJSONObject(0)
                .getJSONArray("legs")
                .getJSONObject(0)
                .getJSONObject("distance")
                .getString("text")

            callback(distanceJson)
        } catch (e: Exception) {
            Log.w(DistanceTask::class.java.name, "Error during distance determination", e)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(jsonData: String?) {
        super.onPostExecute(jsonData)
        parseDistance(jsonData)
    }
}
