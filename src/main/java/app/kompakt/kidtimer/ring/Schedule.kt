package app.kompakt.kidtimer.ring

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import app.kompakt.kidtimer.KidTimerApp
import app.kompakt.kidtimer.MainActivity

/** Sets Android's alarm for the soonest timer that isn't ringing, so it fires even with the phone asleep. */
object Schedule {
    fun set(context: Context) {
        val am = context.getSystemService(AlarmManager::class.java)
        val ringing = Ringer.ringing.value
        // Only timers not already ringing count; the one ending soonest gets the alarm.
        val next = KidTimerApp.store.timers.value.filter { it.id !in ringing }.minByOrNull { it.endsAt }
        // Cancel matches on action, data, component and request code, not extras, so any endsAt
        // finds the alarm set earlier.
        if (next == null) { am.cancel(fire(context, 0L)); return }
        val endsAt = next.endsAt
        val fire = fire(context, endsAt)
        val showApp = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Without permission for exact alarms, fall back to an inexact alarm that still wakes from idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endsAt, fire)
        } else {
            // An alarm clock fires exactly, and showApp opens the app when the user taps the shown
            // alarm.
            am.setAlarmClock(AlarmManager.AlarmClockInfo(endsAt, showApp), fire)
        }
    }
    /**
     * A fixed action, data and request code mean there is only one pending alarm;
     * FLAG_UPDATE_CURRENT swaps its endsAt, so each set() moves that alarm instead of adding one.
     */
    fun fire(context: Context, endsAt: Long): PendingIntent = PendingIntent.getBroadcast(
        context, 0,
        Intent("app.kompakt.kidtimer.TIMER", Uri.parse("kidtimer://timer"), context, AlarmReceiver::class.java).putExtra("endsAt", endsAt),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    /** Retires timers well past their end, drops ringing ids whose timers are gone, then resets the alarm. */
    fun again(context: Context) {
        val now = System.currentTimeMillis()
        // Wall clock minus uptime gives the boot time: now 1,000,000 and uptime 300,000 put boot
        // at 700,000.
        val nowRealtime = now - SystemClock.elapsedRealtime()  // system clock at boot
        val store = KidTimerApp.store
        val ringing = Ringer.ringing.value
        val ringingIds = store.ringingIds
        // A timer ringing right now stays. One marked as rung goes once it ended before the last
        // boot or more than ten minutes ago; any other goes a minute after its end.
        val finished = store.timers.value.filter {
            when {
                it.id in ringing -> false
                it.id in ringingIds -> it.endsAt < nowRealtime ||
                    it.endsAt < now - 600_000L
                else -> it.endsAt < now - 60_000L
            }
        }
        store.remove(finished.map { it.id })
        // Clean up ringing ids whose timers no longer exist (incl. the ones just retired above).
        val liveIds = store.timers.value.map { it.id }.toSet()
        val cleanedAlarmed = ringingIds.toMutableSet().apply { retainAll(liveIds) }
        store.ringingIds = cleanedAlarmed
        set(context)
    }
}
