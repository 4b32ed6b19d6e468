/*
 * Base for the app's activities. It plays custom open and close animations on every
 * startActivity(Intent) and finish() call, offers startEvents() as a stream of START lifecycle
 * events for presenters, and sets up a toolbar whose navigation button finishes the activity.
 */
package info.lorvarel.sprit

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import de.lorvarel.sprit.R
import io.reactivex.Observable

abstract class BaseActivity : RxAppCompatActivity() {

    public override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    }

    fun startEvents(): Observable<ActivityEvent> = lifecycle().filter {
        it == ActivityEvent.START
    }

    /**
     * Call only after setContentView, since the toolbar is looked up in the content view; title is
     * a string resource id.
     */
    protected fun setupToolbar(title: Int) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        supportActionBar?.let {
            it.setTitle(title)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }
}
