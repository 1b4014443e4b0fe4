/*
 * Hosts the Compose app and routes its callbacks to the shared store, the scheduler and the
 * ringer. Volume keys are taken over: each press changes the stored volume through
 * Ringer.setVolume and, outside Home and NewTimer, shows the new level in a header notice that
 * clears after 2.5 s. Each change to the timer list is followed by Schedule.set, so scheduling
 * works from the updated list. Timers open in KidActivity with their id and a lock flag.
 */
package app.kompakt.kidtimer

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.ring.Ringer
import app.kompakt.kidtimer.ring.Schedule
import app.kompakt.kidtimer.sound.Sounds
import app.kompakt.kidtimer.ui.App
import app.kompakt.kidtimer.ui.HeaderNotice
import app.kompakt.kidtimer.ui.Nav
import app.kompakt.kidtimer.ui.Screen
import app.kompakt.kidtimer.ui.percent
import com.calralin.mmd.ThemeMMD

class MainActivity : ComponentActivity() {
    /**
     * Shared by the App composable and dispatchKeyEvent, which reads the top of its stack to
     * choose whether to show the volume notice.
     */
    val nav = Nav()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only volume up and down are handled here; the early return passes every other key to the
        // default dispatch.
        val delta = when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> 1
            KeyEvent.KEYCODE_VOLUME_DOWN -> -1
            else -> return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            // The new value is the stored volume plus the delta, and the level that
            // Ringer.setVolume returns is the one shown in the notice.
            val level = Ringer.setVolume(this, store.values.value.volume + delta)
            // Show the new level as a brief header notice, except on the
            // Home and NewTimer screens.
            when (nav.stack.last()) {
                Screen.Home, Screen.NewTimer -> {}
                else -> {
                    HeaderNotice.text = getString(R.string.volume_level, percent(level))
                    // Dropping the pending clear before posting again restarts the 2500 ms window,
                    // so repeated presses keep the notice up until 2.5 s after the last one.
                    HeaderNotice.main.removeCallbacks(HeaderNotice.clear)
                    HeaderNotice.main.postDelayed(HeaderNotice.clear, 2500)
                }
            }
        }
        // Down and up events are both consumed, so the system volume handling never receives them;
        // only down events change the level.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        volumeControlStream = AudioManager.STREAM_ALARM
        setContent {
            ThemeMMD {
                // In onStart, the new timer's end time is now plus the chosen seconds times 1000,
                // so 90 s gives endsAt = now + 90000. A blank or whitespace-only name falls back
                // to store.nextName().
                App(
                    nav = nav,
                    // Home-screen "Start" button: creates a timer from the current
                    // settings, saves it to the list and opens it full-screen.
                    onStart = {
                        val name = nav.name
                        val now = System.currentTimeMillis()
                        val quick = store.values.value
                        // Allocate the next persistent timer id.
                        val id = store.prefs.getInt("nextId", 1)
                        store.prefs.edit().putInt("nextId", id + 1).apply()
                        val trimmed = name.trim()
                        val title = if (trimmed.isEmpty()) store.nextName() else trimmed
                        val totalMs = quick.seconds * 1000L
                        val t = Timer(
                            id, title, totalMs, now + totalMs,
                            quick.sound, quick.picture, quick.voices)
                        store.setTimers(store.timers.value + t)
                        Schedule.set(this)
                        Sounds.prepare(this, Sounds.ring(quick.sound, quick.picture, quick.voices))
                        nav.name = ""
                        startActivity(
                            Intent(this, KidActivity::class.java)
                                .putExtra("id", t.id)
                                .putExtra("lock", true))
                    },
                    // Open a countdown full-screen, lock flagged.
                    onOpenTimer = { id ->
                        startActivity(
                            Intent(this, KidActivity::class.java)
                                .putExtra("id", id)
                                .putExtra("lock", true))
                    },
                    onAddTime = { id ->
                        val extra = 30L * 1000
                        store.setTimers(store.timers.value.map {
                            // Adding the same 30 s to totalMs and endsAt stretches the full length
                            // and the remaining time alike: a 60 s timer with 10 s left becomes 90
                            // s with 40 s left.
                            if (it.id == id) it.copy(totalMs = it.totalMs + extra, endsAt = it.endsAt + extra)
                            else it
                        })
                        Schedule.set(this)
                    },
                    onRemoveTimer = { id ->
                        if (id in Ringer.ringing.value) Ringer.stop(this)
                        store.remove(listOf(id))
                        Schedule.set(this)
                    },
                    onStopRinging = { Ringer.stop(this) },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including coming back from KidActivity.
        Eink.release(this)
    }
}
