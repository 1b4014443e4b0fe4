/*
 * Follows a due timer from the alarm Schedule arms, through AlarmReceiver and the foreground
 * RingService, into Ringer, and back out through Ringer.stop. Tests seed the shared store, let
 * Robolectric's AlarmManager fire the alarm and idle the main looper so the receiver runs, then
 * build the started service by hand. They inspect the notification, audio focus, stream volume,
 * wake lock, vibrator and AudioTrack through Robolectric shadows. SampleTrack replaces
 * AudioTrack's native calls so the static ring track can play. Ringer holds state between calls,
 * so each test stops it afterwards, and the last recorded track is cleared beforehand.
 */
package app.kompakt.kidtimer.ring

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Looper
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import app.kompakt.kidtimer.KidActivity
import app.kompakt.kidtimer.KidTimerApp
import app.kompakt.kidtimer.model.Store
import app.kompakt.kidtimer.model.Timer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Robolectric's AudioTrack takes no 16-bit samples (its write returns 0), so a static track never
 * initialises and play() throws. This one takes them and keeps the loop count.
 */
@Implements(AudioTrack::class)
class SampleTrack : ShadowAudioTrack() {
    /**
     * The AudioTrack this shadow wraps, so tests can read its real play state and state.
     */
    @RealObject lateinit var real: AudioTrack
    /**
     * The loop count last passed to setLoopPoints; -1 means loop forever.
     */
    var loops = 0

    /**
     * Reporting every sample as written lets the static track reach its initialised state, and the
     * shadow records itself as the latest track.
     */
    @Implementation
    protected fun native_write_short(data: ShortArray, off: Int, size: Int, format: Int, blocking: Boolean): Int {
        last = this
        return size
    }

    @Implementation
    protected fun native_set_loop(start: Int, end: Int, count: Int): Int { loops = count; return 0 }

    /**
     * Cleared in setUp, so a null here shows that no track was made.
     */
    companion object { var last: SampleTrack? = null }
}

/** The alarm's path: Schedule → AlarmReceiver → RingService → Ringer, and back through stop. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SampleTrack::class])
class AlarmTest {
    private val app: KidTimerApp = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use reads the current KidTimerApp.store, including after app.onCreate runs
     * again.
     */
    private val store get() = KidTimerApp.store
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val audio get() = app.getSystemService(AudioManager::class.java)
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * One minute in milliseconds.
     */
    private val min = 60_000L

    /**
     * Every test timer lasts five minutes and ends endsIn from now by wall clock; a negative
     * endsIn is already due.
     */
    private fun timer(id: Int, endsIn: Long) =
        Timer(id, "T$id", 5 * min, System.currentTimeMillis() + endsIn, "xylophone", "smiley", false)

    private fun ends(id: Int) = store.timers.value.first { it.id == id }.endsAt
    private fun ids() = store.timers.value.map { it.id }
    private fun alarmVolume() = audio.getStreamVolume(AudioManager.STREAM_ALARM)
    /**
     * Rounds max × step / 10 to the nearest whole number: with a maximum of 7 and step 4, (28 + 5)
     * / 10 = 3.
     */
    private fun level(step: Int) = (audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) * step + 5) / 10

    /** Arms the alarm as the app does, lets AlarmManager fire it, and runs the service the receiver starts. */
    private fun fire(): RingService {
        Schedule.set(app)
        // peekNextScheduledAlarm returns the alarm Schedule.set just armed, and idling the looper
        // delivers its broadcast to AlarmReceiver.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        looper.idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(RingService::class.java.name, started.component?.className)
        // Runs onCreate and then onStartCommand, with flags 0 and start id 1, on the intent the
        // receiver sent, and returns the service so its shadow can be checked.
        return Robolectric.buildService(RingService::class.java, started).create().startCommand(0, 1).get()
    }

    @Before
    fun setUp() {
        SampleTrack.last = null
    }

    @After
    fun tearDown() {
        Ringer.stop(app)
    }

    @Test
    fun scheduleArmsSoonestTimerAndCancelsWhenNoneIsLeft() {
        // The soonest timer is 2, three minutes away.
        store.setTimers(listOf(timer(1, 9 * min), timer(2, 3 * min), timer(3, 5 * min)))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        Schedule.set(app)
        // single() also asserts that exactly one alarm is armed.
        val exact = alarms.scheduledAlarms.single()
        assertEquals(ends(2), exact.triggerAtTime)
        // With exact alarms allowed, the alarm is an alarm clock whose trigger time matches the
        // timer's end.
        assertEquals(ends(2), exact.alarmClockInfo!!.triggerTime)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(exact.operation).savedIntent.component?.className)
        // Fired early (nothing is due yet): no service, the alarm is set again.
        alarms.fireAlarm(exact)
        looper.idle()
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(ends(2), alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // Without exact alarms: an inexact one that wakes from idle, moved rather than added.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        store.remove(listOf(2))
        Schedule.set(app)
        val inexact = alarms.scheduledAlarms.single()
        // With timer 2 removed, the soonest timer is now 3.
        assertEquals(ends(3), inexact.triggerAtTime)
        assertTrue(inexact.isAllowWhileIdle)
        assertEquals(AlarmManager.RTC_WAKEUP, inexact.type)

        store.setTimers(emptyList())
        Schedule.set(app)
        // With no timers left, the alarm is cancelled.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun dueAlarmRingsThroughTheServiceAndOpensTheKidFace() {
        // Timer 1 ended a second ago and must ring; timer 2 is five minutes off.
        store.setTimers(listOf(timer(1, -1000), timer(2, 5 * min)))
        val before = alarmVolume()
        val service = fire()

        val shadow = shadowOf(service)
        val notice = shadow.lastForegroundNotification
        // The foreground notice has id 1, and its full-screen intent opens the kid face on timer
        // 1.
        assertEquals(1, shadow.lastForegroundNotificationId)
        assertEquals(Notification.CATEGORY_ALARM, notice.category)
        assertEquals("ringing", notice.channelId)
        val full = shadowOf(notice.fullScreenIntent).savedIntent
        assertEquals(KidActivity::class.java.name, full.component?.className)
        assertEquals(1, full.getIntExtra("id", -1))

        // Ringer.ringing holds the live ids, and store.ringingIds keeps them in prefs.
        assertEquals(listOf(1), Ringer.ringing.value)
        assertEquals(setOf(1), store.ringingIds)
        // This guards that the volume change is observable: the stream moves to the stored step, 4
        // by default.
        assertTrue(before != level(4))
        assertEquals(level(4), alarmVolume())
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).lastAudioFocusRequest.durationHint)
        val track = SampleTrack.last!!
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.real.playState)
        // With -1 loops and a vibration repeat index of 0, both sound and vibration go on until
        // stopped.
        assertEquals(-1, track.loops)
        assertTrue(vibrator.isVibrating)
        assertEquals(0, vibrator.repeat)

        val kid = shadowOf(app).nextStartedActivity
        assertEquals(KidActivity::class.java.name, kid.component?.className)
        assertEquals(1, kid.getIntExtra("id", -1))
        // The alarm moves on to the next timer that is not ringing.
        assertEquals(ends(2), alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // The manifest declares what this path needs.
        val info = app.packageManager.getServiceInfo(ComponentName(app, RingService::class.java), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, info.foregroundServiceType)
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toSet()
        for (p in listOf("SCHEDULE_EXACT_ALARM", "WAKE_LOCK", "VIBRATE", "FOREGROUND_SERVICE",
            "FOREGROUND_SERVICE_MEDIA_PLAYBACK", "POST_NOTIFICATIONS", "USE_FULL_SCREEN_INTENT"))
            assertTrue(p, "android.permission.$p" in asked)
    }

    @Test
    fun timerThatRangTenMinutesAgoIsDroppedInsteadOfRinging() {
        // Timer 1 ended eleven minutes ago and was already ringing, so it is past the ten-minute
        // limit.
        store.setTimers(listOf(timer(1, -11 * min), timer(2, 5 * min)))
        store.ringingIds = setOf(1)
        val service = fire()

        assertEquals(listOf(2), ids())
        assertEquals(emptySet<Int>(), store.ringingIds)
        assertEquals(emptyList<Int>(), Ringer.ringing.value)
        assertNull(SampleTrack.last)
        assertFalse(vibrator.isVibrating)
        assertNull(shadowOf(app).nextStartedActivity)
        // With nothing left to ring, the service stops itself after re-arming for timer 2.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(ends(2), alarms.peekNextScheduledAlarm()!!.triggerAtTime)
    }

    @Test
    fun refusedServiceRingsFromTheReceiverAndStopClearsItsNotice() {
        store.setTimers(listOf(timer(1, -1000)))
        // Android refuses a foreground service started from the background (an inexact alarm).
        val refusing = object : ContextWrapper(app) {
            override fun startForegroundService(service: Intent): ComponentName? = throw IllegalStateException("background")
        }
        // Calling onReceive directly with the refusing context makes startForegroundService throw,
        // so the receiver must ring by itself.
        AlarmReceiver().onReceive(refusing, Intent())
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // In that case the receiver posts notification 1 itself, with the same full-screen intent
        // to the kid face.
        assertEquals(1, shadowOf(nm.getNotification(1).fullScreenIntent).savedIntent.getIntExtra("id", -1))
        assertEquals(listOf(1), Ringer.ringing.value)
        assertTrue(vibrator.isVibrating)
        assertEquals(1, shadowOf(app).nextStartedActivity.getIntExtra("id", -1))

        Ringer.stop(app)
        // Ringer.stop cancels that notification too, even though no service posted it.
        assertNull(nm.getNotification(1))
    }

    @Test
    fun autoSilenceStopsTheRingTenMinutesAfterItFirstRang() {
        // It rang four minutes ago already (the process died since): six minutes are left.
        store.setTimers(listOf(timer(1, -4 * min)))
        store.ringingIds = setOf(1)
        val service = fire()
        assertEquals(listOf(1), Ringer.ringing.value)

        // Worked: ten minutes from the end, less the four already gone, leaves six. After five
        // minutes it still rings, and 61 s more crosses the limit.
        looper.idleFor(Duration.ofMinutes(5))
        assertEquals(listOf(1), Ringer.ringing.value)
        looper.idleFor(Duration.ofSeconds(61))
        assertEquals(emptyList<Int>(), Ringer.ringing.value)
        // The silenced timer is also removed from the store.
        assertEquals(emptyList<Int>(), ids())
        assertTrue(vibrator.isCancelled)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun stopUndoesEverythingRemovesTheRungTimersAndReArms() {
        store.setTimers(listOf(timer(1, -1000), timer(2, 5 * min)))
        val before = alarmVolume()
        val service = fire()
        val track = SampleTrack.last!!
        val nm = app.getSystemService(NotificationManager::class.java)

        Ringer.stop(app)

        assertEquals(emptyList<Int>(), Ringer.ringing.value)
        // Only the rung timer 1 is removed; timer 2 stays, and the alarm is re-armed for it.
        assertEquals(listOf(2), ids())
        assertEquals(emptySet<Int>(), store.ringingIds)
        // The track is released, focus is abandoned with the same request that was gained, the
        // volume is restored and the wake lock is let go.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.real.state)
        assertTrue(vibrator.isCancelled)
        assertEquals(shadowOf(audio).lastAudioFocusRequest.audioFocusRequest, shadowOf(audio).lastAbandonedAudioFocusRequest)
        assertEquals(before, alarmVolume())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(shadowOf(nm).getNotification(1))
        assertEquals(ends(2), alarms.peekNextScheduledAlarm()!!.triggerAtTime)
    }

    @Test
    fun setVolumeClampsStoresAndAppliesWhileRinging() {
        val before = alarmVolume()
        // setVolume clamps to 1..10, saves the step and returns the clamped value; when nothing
        // rings, the stream level is left as it is.
        assertEquals(10, Ringer.setVolume(app, 15))
        assertEquals(10, Store(app).values.value.volume)
        assertEquals(before, alarmVolume())
        assertEquals(1, Ringer.setVolume(app, 0))

        store.setTimers(listOf(timer(1, -1000)))
        // The step saved by setVolume(0), clamped to 1, is the one applied when the ring starts.
        fire()
        assertEquals(level(1), alarmVolume())
        Ringer.setVolume(app, 7)
        assertEquals(level(7), alarmVolume())
        Ringer.stop(app)
        // stop restores the level found before ringing, not the last level set.
        assertEquals(before, alarmVolume())
    }

    @Test
    fun appStartRetiresStaleTimersAndCleansRingingIds() {
        // Just booted: a timer that rang before the boot goes.
        store.setTimers(listOf(timer(1, -5 * min), timer(2, 5 * min)))
        // Timer 1 is marked as rung and ended five minutes ago, which is before the short uptime
        // began.
        store.ringingIds = setOf(1)
        // Calling onCreate again re-runs the app's start-up clean-up on the current store.
        app.onCreate()
        assertEquals(listOf(2), ids())
        assertEquals(emptySet<Int>(), store.ringingIds)

        // Up for twenty minutes: a rung timer goes ten minutes after its end, any other after one.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20))
        // Worked: rung timer 1, 11 min past its end, goes, and rung timer 3, 5 min past, stays;
        // unrung timer 4, 2 min past, goes, and unrung timer 5, 30 s past, stays.
        store.setTimers(listOf(timer(1, -11 * min), timer(3, -5 * min), timer(4, -2 * min), timer(5, -30_000), timer(2, 5 * min)))
        store.ringingIds = setOf(1, 3, 99)
        app.onCreate()
        assertEquals(listOf(3, 5, 2), ids())
        // Id 99 has no timer and timer 1 was dropped, which leaves only 3.
        assertEquals(setOf(3), store.ringingIds)
        // After the clean-up, the alarm is armed for timer 3's end, the earliest that remains.
        assertEquals(ends(3), alarms.peekNextScheduledAlarm()!!.triggerAtTime)
    }
}
