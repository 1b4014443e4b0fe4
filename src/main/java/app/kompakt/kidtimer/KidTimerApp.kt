/*
 * Sets up process-wide state when the app starts: a static instance handle, the shared Store, and
 * the notification channel for ringing timers. Schedule.again runs last, after the store and the
 * channel exist.
 */
package app.kompakt.kidtimer

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import app.kompakt.kidtimer.model.Store
import app.kompakt.kidtimer.ring.Schedule

class KidTimerApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        store = Store(this)
        // High-importance channel for ringing timers, allowed through Do Not Disturb.
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel("ringing", getString(R.string.times_up), NotificationManager.IMPORTANCE_HIGH).apply {
                // Silent and without vibration.
                setSound(null, null); enableVibration(false)
                setBypassDnd(true); lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            })
        Schedule.again(this)
    }

    companion object {
        /**
         * Assigned only in onCreate. Reading it, or store, before Application.onCreate runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: KidTimerApp
            private set
        lateinit var store: Store
            private set
    }
}
