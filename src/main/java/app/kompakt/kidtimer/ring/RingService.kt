package app.kompakt.kidtimer.ring

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The foreground service the alarm rings in, started by [AlarmReceiver]; [Ringer.stop] ends it. */
class RingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(1, Ringer.notification(this, Ringer.due()?.id ?: -1))
        Ringer.ring(this, this)
        return START_NOT_STICKY
    }
}
