package app.kompakt.kidtimer.ring

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import app.kompakt.kidtimer.KidTimerApp

/** Wakes when a timer comes due and kicks off the loud part. */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val now = System.currentTimeMillis()
        val store = KidTimerApp.store
        // The first timer past its end that is not already ringing; at most one is handled per
        // broadcast.
        val due = store.timers.value.firstOrNull { it.endsAt <= now && it.id !in Ringer.ringing.value }
        if (due == null) {
            // Nothing is due, for example when the alarm fired early or its timer was removed, so
            // only re-arm for the next timer.
            Schedule.set(context)
            return
        }
        // Starting the foreground service can be refused while the app is in the background.
        // Then post the ringing notification and start the sound from here instead.
        runCatching { ContextCompat.startForegroundService(context, Intent(context, RingService::class.java)) }
            .onFailure {
                Log.w("KidTimerRing", "ringing without its service: $it")
                val app = context.applicationContext
                // If Ringer.due() finds nothing, neither the notice nor the sound is started.
                val firing = Ringer.due() ?: return
                runCatching {
                    app.getSystemService(NotificationManager::class.java)
                        .notify(1, Ringer.notification(app, firing.id))
                }
                    .onFailure { e -> Log.w("KidTimerRing", "notice: $e") }
                Ringer.ring(app, null)
            }
    }
}
