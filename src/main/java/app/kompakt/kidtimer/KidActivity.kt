/*
 * Shows the full-screen face for the single timer whose id comes from the launching or new intent.
 * It redraws as the timer list and the ringing set change. It closes itself once that timer no
 * longer exists. A locked flag, set by the intent or when the kid leaves, blocks Back and brings
 * MainActivity forward on close. Volume keys are captured to silence ringing. The e-ink mode is
 * applied on every resume and released on every pause.
 */
package app.kompakt.kidtimer

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.kompakt.kidtimer.ring.Ringer
import app.kompakt.kidtimer.ui.Hold
import app.kompakt.kidtimer.ui.KidScreen
import com.calralin.mmd.ThemeMMD

/** The kid's full-screen timer face, shown over the lock screen.  While it is
 *  resumed the e-ink panel is kept in its custom mode (see [Eink]), and it is
 *  handed back in onPause. */
class KidActivity : ComponentActivity() {
    /**
     * Once true it never returns to false in this instance: take only ever sets it, and leave sets
     * it.
     */
    private val locked = mutableStateOf(false)
    private val hold = mutableStateOf(Hold.None)
    /**
     * -1 means no timer; it matches no id, so the face closes on first composition.
     */
    private val id = mutableIntStateOf(-1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Show over the lock screen and wake the display.
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Draw edge to edge.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Runs before setContent, so the first composition already sees the intent's id and lock
        // flag.
        take(intent)
        // Back closes the screen only when it isn't locked and nothing is ringing.
        onBackPressedDispatcher.addCallback(this) {
            // While locked or ringing, Back is consumed and does nothing.
            if (!locked.value && Ringer.ringing.value.isEmpty()) finish()
        }
        setContent {
            ThemeMMD {
                val timers by KidTimerApp.store.timers.collectAsState()
                val ringing by Ringer.ringing.collectAsState()
                val t = timers.find { it.id == id.intValue }
                // Covers both an unknown id and a timer removed from the store while shown.
                // LaunchedEffect(Unit) runs the close only once for this composition.
                if (t == null) {
                    LaunchedEffect(Unit) {
                        if (locked.value) {
                            // When locked, bring the main screen forward instead of what was behind.
                            startActivity(Intent(this@KidActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                        }
                        finish()
                    }
                } else {
                    KidScreen(
                        t, id.intValue in ringing, hold.value,
                        onSetHold = { hold.value = it },
                        onDismiss = { this@KidActivity.leave() },
                        onStopRinging = { Ringer.stop(this@KidActivity); this@KidActivity.leave() },
                    )
                }
            }
        }
    }

    /** Marks the screen as locked and closes it. */
    private fun leave() { locked.value = true; finish() }

    /**
     * setIntent keeps getIntent in step with the newest launch. take changes the id only when the
     * new intent carries one.
     */
    override fun onNewIntent(intent: Intent) { super.onNewIntent(intent); setIntent(intent); take(intent) }

    override fun onResume() {
        super.onResume()
        // Hide the system bars; a swipe shows them briefly.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
        // Paired with Eink.release in onPause, so the panel is switched on every resume and handed
        // back on every pause.
        Eink.mode(this)
    }

    override fun onPause() { Eink.release(this); super.onPause() }

    private fun take(i: Intent?) {
        // An intent with extra id 7 sets id to 7. A missing extra yields the default -1, which
        // takeIf drops, so the previous id stays.
        i?.getIntExtra("id", -1)?.takeIf { it != -1 }?.let { id.intValue = it }
        if (i?.getBooleanExtra("lock", false) == true) locked.value = true
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The volume keys are swallowed; a press stops any ringing.
        if (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Only the first key-down stops ringing; repeats and key-ups are ignored.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && Ringer.ringing.value.isNotEmpty()) Ringer.stop(this)
            // Every volume event is consumed, so the system volume never changes while this window
            // has focus.
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
