package app.kompakt.kidtimer.sound

import android.content.Context
import android.media.AudioManager

/** Sets the alarm stream volume in tenths for whoever holds it, restoring the earlier volume when the last holder lets go. */
object AlarmLevel {
    var saved: Int? = null
    val levels = LinkedHashMap<Any, Int>()

    /**
     * Step is clamped to 1..10 and rounded to the nearest level, never 0: max 7, step 3 gives
     * (21+5)/10 = 2.
     */
    fun set(am: AudioManager, step: Int) {
        runCatching {
            val max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            am.setStreamVolume(AudioManager.STREAM_ALARM, ((max * step.coerceIn(1, 10) + 5) / 10).coerceAtLeast(1), 0)
        }
    }

    @Synchronized fun hold(context: Context, who: Any, step: Int) {
        val am = context.getSystemService(AudioManager::class.java)
        // Only the first holder records the volume, so later holders never save a level this
        // object already set.
        if (saved == null) saved = am.getStreamVolume(AudioManager.STREAM_ALARM)
        // Re-insert so the newest holder is last.
        levels.remove(who)
        levels[who] = step
        set(am, step)
    }

    @Synchronized fun release(context: Context, who: Any) {
        // Releasing an unknown or already released holder changes nothing.
        if (levels.remove(who) == null) return
        val am = context.getSystemService(AudioManager::class.java)
        // The newest remaining holder's level applies; with none left, the saved volume returns.
        levels.values.lastOrNull()?.let { set(am, it) } ?: run {
            saved?.let { runCatching { am.setStreamVolume(AudioManager.STREAM_ALARM, it, 0) } }
            saved = null
        }
    }
}
