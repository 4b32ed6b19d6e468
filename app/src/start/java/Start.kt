import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StationServer
import java.time.Duration

/**
 * The start: runs the app under Robolectric the way Android starts it (the Application from the
 * manifest, the launcher activity from the launcher intent), runs the main looper until the screen
 * settles and prints what the screen shows. The app talks to the station API server in stubs/ and
 * its map is the Google Maps stand-in there.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        StationServer.start()
        val application = RuntimeEnvironment.getApplication()
        // Fails at once if the manifest declares no launcher activity.
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start, postCreate, resume and visible, as the system would before
        // the first frame.
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        settle()
        println(screen(activity))
    }

    companion object {
        /** Runs the main looper, in step with the real clock that background work runs on. */
        fun settle(seconds: Int = 3) {
            // Each step sleeps 100 ms of real time, then advances the paused looper by the same
            // 100 ms. The default of 3 seconds makes 30 steps.
            repeat(seconds * 10) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }

        /** The texts the screen shows: the activity's window, each dialog shown, the last toast. */
        fun screen(activity: Activity): String {
            val lines = mutableListOf("screen: ${activity.javaClass.simpleName}", "title: ${activity.title}")
            texts(activity.window.decorView, lines, "  ")
            // Dismissed dialogs stay in the shown list, so only those still showing are printed.
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
                lines += "dialog:"
                texts(it.window!!.decorView, lines, "  ")
            }
            ShadowToast.getTextOfLatestToast()?.let { lines += "toast: $it" }
            return lines.joinToString("\n")
        }

        private fun texts(view: View, lines: MutableList<String>, indent: String) {
            // isShown is false under any hidden ancestor, so a hidden view's whole subtree is
            // skipped.
            if (!view.isShown) return
            if (view is TextView && !view.text.isNullOrBlank()) lines += indent + view.text
            if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it), lines, indent) }
        }
    }
}
