/*
 * Activity base: onCreate sets the subclass's layout first, so later findViewById calls work, and
 * then logs the screen once per creation.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.analytics.EventLogger
import app.nav.ViewScreenEvent
import com.talneno.universchedule.R

/**
 * Base of the app's activities: sets the layout, logs the screen and sets up the toolbar.
 */
abstract class MainActivityHost : AppCompatActivity() {

    abstract val layoutResId: Int

    /**
     * The screen logged when the activity opens; null logs nothing.
     */
    abstract fun getScreen(): ViewScreenEvent?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        getScreen()?.let(EventLogger::setCurrentScreen)
    }

    fun setToolbar(title: String?, subtitle: String?, showBackButton: Boolean) {
        // The layout must contain a Toolbar with the id toolbar.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.title = title
            it.subtitle = subtitle
            it.setDisplayHomeAsUpEnabled(showBackButton)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts like back: it pops the activity's back stack or, if that is empty, closes the
        // activity.
        onBackPressed()
        return true
    }
}
