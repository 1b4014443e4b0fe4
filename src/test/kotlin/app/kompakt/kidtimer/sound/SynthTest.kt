/*
 * Checks three parts of the sound package against numbers worked out by hand: note names turned
 * into pitches by Voice.hz, the gain of BandPass at and away from its centre, and how AlarmLevel
 * stacks holders on the alarm stream's volume. The first two call the code directly. The third
 * needs Robolectric for a Context and an AudioManager. Its steps depend on order, since the level
 * always follows the newest holder still holding.
 */
package app.kompakt.kidtimer.sound

import android.content.Context
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class SynthTest {
    @Test
    fun noteNamesToHertz() {
        // A4 is the reference pitch, so it must come out at exactly 440 Hz.
        assertEquals(440.0, Voice.hz("A4"), 1e-9)
        // D5 is five semitones above A4: 440 × 2^(5/12) ≈ 587.33.
        assertEquals(587.33, Voice.hz("D5"), 0.005)
        // C#4 is eight semitones below A4: 440 × 2^(-8/12) ≈ 277.18.
        assertEquals(277.18, Voice.hz("C#4"), 0.005)
        // A sharp and the flat of the next letter name the same pitch.
        assertEquals(Voice.hz("C#4"), Voice.hz("Db4"), 1e-9)
        // The letter may be lower case, and two sharps stack to a whole tone, so c##4 equals D4.
        assertEquals(Voice.hz("D4"), Voice.hz("c##4"), 1e-9)
        // C3 is an octave below C4, and C4 is about 261.63 Hz, which halves to about 130.81.
        assertEquals(130.81, Voice.hz("C3"), 0.005)
        // A blank note, as in the butterfly's call, throws; so do a wrong letter and a missing octave.
        assertThrows(StringIndexOutOfBoundsException::class.java) { Voice.hz("") }
        assertThrows(IllegalArgumentException::class.java) { Voice.hz("H4") }
        assertThrows(NumberFormatException::class.java) { Voice.hz("C") }
    }

    @Test
    fun bandPassKeepsItsCentreAtUnitGain() {
        // Feeds one second of a sine at hz through a fresh filter at 44,100 samples per second. It
        // returns the largest absolute output from the second half only, once the filter's
        // start-up has died away.
        fun peak(center: Double, width: Double, hz: Double): Double {
            val bp = BandPass(44_100).apply { tune(center, width) }
            return (0 until 44_100).maxOf { i -> bp.step(sin(2 * PI * hz * i / 44_100)).let { if (i < 22_050) 0.0 else abs(it) } }
        }
        // At its centre the filter passes the tone at gain 1, within 1%.
        assertEquals(1.0, peak(1_000.0, 100.0, 1_000.0), 0.01)
        // Tones of 3 kHz and 300 Hz lie far outside a 100 Hz band, so less than 5% of them gets
        // through.
        assertTrue(peak(1_000.0, 100.0, 3_000.0) < 0.05)
        assertTrue(peak(1_000.0, 100.0, 300.0) < 0.05)
        // A 2 kHz wide band lets 3 kHz through at more than half.
        assertTrue(peak(1_000.0, 2_000.0, 3_000.0) > 0.5)
        // Out-of-range centre and width are clamped, so the filter stays finite and stable.
        assertTrue(peak(0.0, 0.0, 50.0) < 1.0)
        // 40 kHz lies above 22,050 Hz, half the sample rate, yet the output stays within 1% of the
        // input.
        assertTrue(peak(40_000.0, 5_000.0, 21_000.0) <= 1.01)
    }

    @Test
    fun alarmLevelHoldersReleaseInOrder() {
        val app: Context = ApplicationProvider.getApplicationContext()
        val am = app.getSystemService(AudioManager::class.java)
        fun level() = am.getStreamVolume(AudioManager.STREAM_ALARM)
        // Starting at 5 gives the holds a known level to restore at the end.
        am.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0)
        val a = Any(); val b = Any(); val c = Any()
        AlarmLevel.hold(app, a, 3); assertEquals(2, level()) // tenths of max 7, rounded: (21 + 5) / 10
        // Ten tenths of 7 is the full 7.
        AlarmLevel.hold(app, b, 10); assertEquals(7, level())
        // Five tenths: (35 + 5) / 10 = 4.
        AlarmLevel.hold(app, c, 5); assertEquals(4, level())
        AlarmLevel.hold(app, a, 0); assertEquals(1, level()) // never 0; a is now the newest holder
        AlarmLevel.release(app, c); assertEquals(1, level()) // the newest remaining holder's level
        // With c and a gone, b is the only holder left, so its full level comes back.
        AlarmLevel.release(app, a); assertEquals(7, level())
        AlarmLevel.release(app, a); assertEquals(7, level()) // released twice: nothing
        AlarmLevel.release(app, b); assertEquals(5, level()) // the level from before the first hold
        am.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0)
        // A new first hold remembers the level set since then, so releasing it gives back 6, not
        // the earlier 5.
        AlarmLevel.hold(app, b, 3); AlarmLevel.release(app, b); assertEquals(6, level())
    }
}
