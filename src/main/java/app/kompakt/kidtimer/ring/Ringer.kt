/*
 * Runs the alarm for timers that have run out. ring adds newly due timer ids to the shared ringing
 * list, and on the first one it takes a wake lock, audio focus, a looping sound, vibration and a
 * delayed auto-silence. louder and the auto-silence both run on the main Handler, so stop can
 * cancel them together while it undoes every resource and removes the ringing timers from store.
 * store.ringingIds records which timers already rang, so the ten-minute limit counts from each
 * timer's endsAt rather than from the current call.
 */
package app.kompakt.kidtimer.ring

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import app.kompakt.kidtimer.KidActivity
import app.kompakt.kidtimer.KidTimerApp
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.sound.AlarmLevel
import app.kompakt.kidtimer.sound.Loop
import app.kompakt.kidtimer.sound.Sounds

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The alarm. Audio-focus loop, vibration, full-screen wake, auto-silence.
 */
object Ringer {
    /**
     * Ids of the timers ringing now; empty means silent, which is the test both ring and setVolume
     * use.
     */
    private val _ringing = MutableStateFlow<List<Int>>(emptyList())
    val ringing: StateFlow<List<Int>> = _ringing

    // The looping alarm sound while ringing, null when silent or when it failed to start.
    private var loop: Loop? = null

    /**
     * Time the loop started playing; louder measures its ramp from this.
     */
    private var startedAt = 0L
    private val main = Handler(Looper.getMainLooper())
    private var focus: AudioFocusRequest? = null
    private var wake: PowerManager.WakeLock? = null
    /**
     * Kept only so stop can take the service out of the foreground and stop it.
     */
    private var service: RingService? = null

    /** The latest timer that has already run out at [now], if any. */
    fun due(now: Long = System.currentTimeMillis()): Timer? =
        store.timers.value.filter { now >= it.endsAt }.maxByOrNull { it.endsAt }

    /**
     * Start ringing every timer that has run out and is not ringing yet.
     * Sound, vibration and the auto-silence only start with the first one.
     */
    fun ring(context: Context, service: RingService?) {
        if (service != null) this.service = service
        val now = System.currentTimeMillis()
        // Ids already in the ringing list are skipped, so calling ring again never adds a
        // duplicate.
        val dueNow = store.timers.value.filter { now >= it.endsAt && it.id !in _ringing.value }

        // Timers that were already ringing before for ten minutes or more are dropped.
        val ringingIds = store.ringingIds
        // For example, endsAt 12:00:00 and now 12:10:30 gives 630000 ms, at least 600000, so that
        // timer is removed without ringing again.
        val stale = dueNow.filter { it.id in ringingIds && now - it.endsAt >= 600_000L }
        if (stale.isNotEmpty()) {
            store.remove(stale.map { it.id })
            store.ringingIds = store.ringingIds - stale.map { it.id }.toSet()
        }
        val fresh = dueNow - stale.toSet()

        // If nothing new is due and nothing is ringing, stop still runs so leftover resources are
        // released and Schedule.set is called.
        if (fresh.isEmpty()) {
            if (_ringing.value.isEmpty()) stop(context)
            return
        }

        // Checked before the fresh ids are added, so only the call that starts from silence sets
        // up the sound.
        val begun = _ringing.value.isEmpty()
        _ringing.value = _ringing.value + fresh.map { it.id }
        store.ringingIds = store.ringingIds + fresh.map { it.id }
        // The sound and the kid screen use the last fresh timer in store order.
        val timer = fresh.last()

        if (begun) {
            // Hold a CPU wake lock for the whole ring.
            if (wake == null) {
                // The timeout is eleven minutes, one more than the auto-silence, so the lock is
                // freed even if stop never runs.
                wake = KidTimerApp.instance.getSystemService(PowerManager::class.java)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KidTimer:ringing")
                    .also { it.acquire(11 * 60 * 1000L) }
            }

            val app = KidTimerApp.instance
            val attrs = Sounds.alarm
            Sounds.stopListening()
            AlarmLevel.hold(app, this, store.values.value.volume)

            // Own the speaker: pause anything else (music, video) and loop the chime.
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attrs)
                .build()
            KidTimerApp.instance.getSystemService(AudioManager::class.java).requestAudioFocus(request)
            focus = request

            // If the loop cannot be built, the failure is logged and loop stays null, so louder
            // returns at once; vibration still starts.
            loop = runCatching {
                Loop(Sounds.pcm(app, Sounds.ring(timer.sound, timer.picture, timer.voice)), attrs, false).also {
                    // Start quiet and ramp up.
                    it.volume(0.45f)
                    it.track.play()
                }
            }.onFailure {
                Log.w("KidTimerRing", "sound: $it")
            }.getOrNull()
            startedAt = System.currentTimeMillis()
            louder()

            // Repeat index 0 replays the whole pattern until stop cancels the vibrator.
            KidTimerApp.instance.getSystemService(Vibrator::class.java)?.vibrate(
                VibrationEffect.createWaveform(
                    longArrayOf(0, 180, 140, 180, 140, 500, 900), 0,
                ),
                attrs,
            )

            // Silence by itself ten minutes after the earliest of these went off
            // (timers new to ringing count from now), but not sooner than five seconds.
            val since = fresh.minOf { if (it.id in ringingIds) it.endsAt else now }
            // Example: a timer that first rang four minutes ago gives a delay of 600000 − 240000 =
            // 360000 ms, and one that rang 9 min 59.9 s ago gives 100 ms, raised to 5000.
            main.postDelayed(
                {
                    Log.i("KidTimerRing", "silenced")
                    stop(KidTimerApp.instance)
                },
                (600_000L - (now - since)).coerceAtLeast(5_000L),
            )
        }

        val id = timer.id
        runCatching {
            val kid = Intent(context, KidActivity::class.java)
                .putExtra("id", id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If starting the activity throws, the failure is only logged.
            context.startActivity(kid.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION))
        }.onFailure {
            Log.i("KidTimerRing", "kid screen not opened directly: $it")
        }
        Schedule.set(context)
    }

    fun stop(context: Context) {
        // Clears every pending ramp tick and auto-silence, so an old timeout cannot silence a
        // later ring.
        main.removeCallbacksAndMessages(null)
        loop?.let {
            val track = it.track
            runCatching { track.stop() }
            // release runs even when stop throws.
            track.release()
        }
        loop = null
        KidTimerApp.instance.getSystemService(Vibrator::class.java)?.cancel()
        focus?.let { KidTimerApp.instance.getSystemService(AudioManager::class.java).abandonAudioFocusRequest(it) }
        focus = null
        AlarmLevel.release(context, this)
        // Skips a lock whose timeout already freed it, because releasing an unheld wake lock
        // throws.
        wake?.takeIf { it.isHeld }?.release()
        wake = null
        service?.let { it.stopForeground(Service.STOP_FOREGROUND_REMOVE); it.stopSelf() }
        service = null

        context.getSystemService(NotificationManager::class.java).cancel(1)
        // Stopping consumes the ringing timers: they leave store and the ringing-before record.
        store.remove(_ringing.value)
        store.ringingIds = emptySet()
        _ringing.value = emptyList()
        Schedule.set(context)
    }

    fun notification(context: Context, id: Int): Notification {
        val full = Intent(context, KidActivity::class.java)
            .putExtra("id", id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so it always opens the latest id.
        val pi = PendingIntent.getActivity(
            context, 1, full,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val b = Notification.Builder(context, "ringing")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(context.getString(R.string.times_up))
            .setCategory(Notification.CATEGORY_ALARM)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setContentIntent(pi)
        // With id −1 the notification only opens the screen on a tap and never shows full-screen.
        if (id != -1) b.setFullScreenIntent(pi, true)
        if (Build.VERSION.SDK_INT >= 31) {
            b.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        return b.build()
    }

    /** Ramps the loop from 45 % to full volume over six seconds, ticking every 500 ms. */
    private fun louder() {
        val loop = loop ?: return
        // Example: 3000 ms after start p is 0.5, giving volume 0.725; once p reaches 1 no further
        // tick is posted.
        val p = ((System.currentTimeMillis() - startedAt) / 6000f).coerceIn(0f, 1f)
        loop.volume(0.45f + 0.55f * p)
        if (p < 1f)
            main.postDelayed({ louder() }, 500)
    }

    /** Stores the chosen alarm volume (1–10) and applies it at once while ringing. */
    fun setVolume(context: Context, level: Int): Int {
        // Out-of-range levels are clamped, so 15 becomes 10 and 0 becomes 1, and the clamped value
        // is returned.
        val v = level.coerceIn(1, 10)
        store.update { it.copy(volume = v) }
        if (_ringing.value.isNotEmpty()) {
            // When nothing is ringing, the level is only stored; ring passes it to AlarmLevel.hold
            // when it starts.
            AlarmLevel.hold(context, this, v)
        }
        return v
    }
}
