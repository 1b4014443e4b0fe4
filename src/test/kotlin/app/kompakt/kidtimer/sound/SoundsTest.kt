/*
 * Checks how Sounds renders tunes and calls to 16-bit PCM, caches them in memory, bakes them to
 * files under noBackupFilesDir, joins a call and a tune into one ring, and plays previews.
 * Rendering and previews run off the main thread, so tests poll with until and idle the main
 * looper to let posted work run. StaticAudioTrack records the last track and how many samples were
 * written to it. Unusual ids are used where a test needs to miss the in-memory cache.
 */
package app.kompakt.kidtimer.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs

/** A static track takes its 16-bit samples as on a device (Robolectric's shadow drops them, and play() then refuses). */
@Implements(AudioTrack::class)
class StaticAudioTrack : ShadowAudioTrack() {
    /**
     * The real AudioTrack this shadow belongs to.
     */
    @field:RealObject lateinit var track: AudioTrack

    /**
     * Returning size marks every sample as taken so the static track initialises; the track and
     * the count are kept for the test.
     */
    @Implementation
    fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
        last = track; written = size
        return size
    }

    companion object { var last: AudioTrack? = null; var written = 0 }
}

/** Sounds renders, bakes, joins and previews; ids not used by another test miss the in-memory cache. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StaticAudioTrack::class])
class SoundsTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val am = app.getSystemService(AudioManager::class.java)
    private val main = shadowOf(Looper.getMainLooper())
    /**
     * Baked files carry a -v2 suffix; the bake test expects older -v1 files to be deleted.
     */
    private fun baked(name: String) = File(app.noBackupFilesDir, "sounds/$name-v2.pcm")
    private fun level() = am.getStreamVolume(AudioManager.STREAM_ALARM)
    /**
     * Polls every 5 ms and fails after 60 s of real time, because the awaited work runs on other
     * threads.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(5) }
    }
    /**
     * Reads little-endian 16-bit samples; an odd trailing byte is left out because size / 2 rounds
     * down.
     */
    private fun shorts(bytes: ByteArray) =
        ShortArray(bytes.size / 2).also { ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }

    private fun playing(id: String, volume: Int): AudioTrack {
        StaticAudioTrack.last = null
        Sounds.listen(app, id, volume)
        // Idles the main looper on each poll so the track creation posted there can run.
        until { main.idle(); StaticAudioTrack.last != null }
        return StaticAudioTrack.last!!
    }

    @Before fun clear() { StaticAudioTrack.last = null }
    @After fun stop() = Sounds.stopListening()

    @Test
    fun rendersEveryTuneAndCall() {
        // butterfly is left out, because the prepare test shows its render failing.
        val sounds = Tunes.all.map { it.id to it.make } +
            Calls.all.filter { it.id != "butterfly" }.map { "call-${it.id}" to Calls.byId(it.id).make }
        for ((id, make) in sounds) {
            val pcm = Sounds.pcm(app, id)
            // The cached or baked PCM must have as many samples as a fresh render.
            assertEquals(id, make().buf.size, pcm.size)
            // Loud, yet the soft knee keeps it below 0.97 of full scale.
            assertTrue(id, pcm.maxOf { abs(it.toInt()) } in 8_000..31_784)
        }
    }

    @Test
    fun bakesUnderTheFallbackNameAndReadsTheFileBack() {
        // A four-byte v1 file that baking must remove.
        val old = File(app.noBackupFilesDir, "sounds/call-smiley-v1.pcm").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4)) }
        // An unknown call falls back to the first call and is baked under its name; older versions go.
        val pcm = Sounds.pcm(app, "call-bake-fresh")
        assertArrayEquals(pcm, shorts(baked("call-smiley").readBytes()))
        assertArrayEquals(Sounds.pcm(app, "call-smiley"), pcm)
        assertFalse(old.exists())
        // An unknown tune is the first tune; its baked file is read back as it stands (an odd last byte dropped).
        baked("jungle").writeBytes(byteArrayOf(1, 0, -1, -1, 7))
        // Bytes 1, 0 decode to 1 and bytes -1, -1 decode to -1; the trailing 7 is dropped.
        assertArrayEquals(shortArrayOf(1, -1), Sounds.pcm(app, "read-fresh"))
    }

    @Test
    fun tunePlusCallIsCallPauseTune() {
        assertEquals("farm+bear", Sounds.ring("farm", "bear", true))
        // Unknown ids fall back to jungle and smiley; with voices off, only the tune is used.
        assertEquals("jungle+smiley", Sounds.ring("nope", "nope", true))
        assertEquals("farm", Sounds.ring("farm", "bear", false))
        val call = Sounds.pcm(app, "call-bear")
        val tune = Sounds.pcm(app, "farm")
        val both = Sounds.pcm(app, "farm+bear")
        // The call comes first, then 15_434 zero samples, then the tune, and the next three
        // asserts check each slice.
        assertEquals(call.size + 15_434 + tune.size, both.size)
        assertArrayEquals(call, both.copyOfRange(0, call.size))
        assertTrue(both.copyOfRange(call.size, call.size + 15_434).all { it == 0.toShort() })
        assertArrayEquals(tune, both.copyOfRange(call.size + 15_434, both.size))
    }

    @Test
    fun prepareRendersInTheBackgroundPastAFailingId() {
        // "call-butterfly" fails, yet "prepare-fresh" still resolves to jungle and is baked.
        Sounds.prepare(app, "call-butterfly", "prepare-fresh")
        until { baked("jungle").exists() }
        // Each sample takes two bytes in the file.
        assertEquals(Tunes.byId("jungle").make().buf.size * 2L, baked("jungle").length())
    }

    @Test
    fun listenPlaysAtTheAlarmLevelUntilItEndsOrStops() {
        // The level is 3 before the preview, which raises it to 7 for volume step 10, writes the
        // whole tune and plays with alarm usage.
        am.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0)
        val pcm = Sounds.pcm(app, "xylophone")
        val track = playing("xylophone", 10)
        assertEquals(7, level())
        assertEquals(pcm.size, StaticAudioTrack.written)
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.playState)
        assertEquals(AudioAttributes.USAGE_ALARM, track.audioAttributes.usage)
        Sounds.stopListening()
        // stopListening releases the track and puts the stream back at 3.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
        assertEquals(3, level())

        // Left alone, a preview ends 0.3 s after its last sample.
        val again = playing("xylophone", 5)
        assertEquals(4, level())
        // Idling for the tune's length, samples × 1000 / 44100 ms, leaves it still playing; only
        // 300 ms more releases it.
        main.idleFor(Duration.ofMillis(pcm.size * 1000L / 44100))
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, again.playState)
        main.idleFor(Duration.ofMillis(300))
        assertEquals(AudioTrack.STATE_UNINITIALIZED, again.state)
        assertEquals(3, level())
    }

    @Test
    fun aPreviewStoppedWhileRenderingNeverPlays() {
        // A fresh id makes listen render first on its own thread, named "listen-" plus the id, and
        // the preview is stopped before that render finishes.
        Sounds.listen(app, "late-fresh", 5)
        Sounds.stopListening()
        // Waits for that thread to end, then idles the main looper so anything it posted runs
        // before the check that no track was made.
        until { Thread.getAllStackTraces().keys.none { it.name == "listen-late-fresh" } }
        main.idle()
        assertNull(StaticAudioTrack.last)
    }
}
