/*
 * Drives KidActivity under Robolectric for a single timer with id 3, launched by an intent that
 * carries that id and a lock flag. Each test seeds the shared store, opens the face and uses the
 * compose rule to wait for the UI or advance its clock. The Ringer object supplies the ringing
 * state the face reacts to. Ringer state is process-wide, so it is stopped after every test.
 */
package app.kompakt.kidtimer

import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.ring.Ringer
import com.calralin.sdk.KompaktSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The kid's face, through KidActivity. */
@RunWith(RobolectricTestRunner::class)
class KidActivityTest {
    /**
     * The rule is empty because each test launches the activity itself through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<KidTimerApp>()
    private lateinit var face: ActivityScenario<KidActivity>

    /**
     * Replaces every timer with timer 3, ending leftMs from now by wall clock, so a negative
     * leftMs makes it already due.
     */
    private fun open(leftMs: Long, lock: Boolean, totalMs: Long = 60_000) {
        store.setTimers(listOf(Timer(3, "Nap", totalMs, System.currentTimeMillis() + leftMs, "xylophone", "smiley", false)))
        face = ActivityScenario.launch(Intent(app, KidActivity::class.java).putExtra("id", 3).putExtra("lock", lock))
        compose.waitForIdle()
    }

    private fun ring() {
        // Moves each timer's end one millisecond into the past so that Ringer.ring finds it due.
        store.setTimers(store.timers.value.map { it.copy(endsAt = System.currentTimeMillis() - 1) })
        Ringer.ring(app, null)
        compose.waitForIdle()
    }

    /**
     * isFinishing is read on the activity's thread, so the onActivity callback writes it into a
     * local.
     */
    private fun finishing(): Boolean {
        var finishing = false
        face.onActivity { finishing = it.isFinishing }
        return finishing
    }

    /**
     * Goes through the dispatcher so the activity's registered back handlers decide, as a real
     * back press would.
     */
    private fun back() = face.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Ringer keeps its ringing state outside the activity, so it is stopped here to keep one
     * test's ring out of the next.
     */
    @After
    fun silence() = Ringer.stop(app)

    @Test
    fun showsTheTimersDiscShrinking() {
        open(30_500, lock = true)
        // Finds the disc by its content description, the one whose single entry ends in " sec";
        // left() parses the whole number before that suffix.
        val disc = SemanticsMatcher("the disc") { it.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }?.single()?.endsWith(" sec") == true }
        val left = { compose.onNode(disc).fetchSemanticsNode().config[SemanticsProperties.ContentDescription].single().removeSuffix(" sec").toInt() }
        val first = left()
        // 30.5 s were left at open, so the seconds shown may be 29, 30 or 31, depending on
        // rounding and elapsed time.
        assertTrue(first in 29..31)
        // The end time is wall clock, so real time must pass; advancing the compose clock then
        // lets the face recompose with the smaller count.
        Thread.sleep(1100)
        compose.mainClock.advanceTimeBy(2000)
        assertTrue(left() < first)
    }

    @Test
    fun holdingTheLockThreeSecondsLeaves() {
        open(300_000, lock = true)
        val lock = compose.onNodeWithContentDescription("Hold for three seconds to leave")
        // The first hold lasts only 2 s and is released, which must not leave; the second is held
        // past 3 s and must.
        lock.performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(2000)
        lock.performTouchInput { up() }
        assertFalse(finishing())
        lock.performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(3100)
        assertTrue(finishing())
    }

    @Test
    fun backClosesOnlyWhenUnlockedAndSilent() {
        open(300_000, lock = true)
        back()
        assertFalse(finishing())
        // Closing the first scenario lets open() assign a fresh one to face.
        face.close()
        open(-1, lock = false)
        ring()
        back()
        assertFalse(finishing())
        Ringer.stop(app)
        // Timer 3 is set to end a minute ahead again, so it is neither due nor ringing when back
        // is pressed.
        store.setTimers(listOf(Timer(3, "Nap", 60_000, System.currentTimeMillis() + 60_000, "xylophone", "smiley", false)))
        back()
        assertTrue(finishing())
    }

    @Test
    fun volumeKeyOrStopSilencesTheRing() {
        open(300_000, lock = false)
        ring()
        // A volume-up key-down while ringing is expected to empty Ringer.ringing.
        face.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)) }
        assertEquals(emptyList<Int>(), Ringer.ringing.value)
        face.close()
        open(300_000, lock = false)
        ring()
        compose.onNodeWithText("Stop").performClick()
        assertEquals(emptyList<Int>(), Ringer.ringing.value)
        assertTrue(finishing())
    }

    @Test
    fun closesWhenItsTimerIsRemoved() {
        open(300_000, lock = true)
        store.remove(listOf(3))
        compose.waitForIdle()
        assertTrue(finishing())
        // Removal both finishes the face and starts MainActivity, and shadowOf(app) records the
        // started intent.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun einkModeHeldWhileResumed() {
        open(300_000, lock = true)
        val panel = KompaktSdk.meinkManager
        // While resumed the panel is expected to be locked with mode 1; moving down to STARTED
        // pauses the activity, which must set it back to false and 0.
        assertEquals(listOf(true, 1), listOf(panel.locked, panel.mode))
        face.moveToState(Lifecycle.State.STARTED)
        assertEquals(listOf(false, 0), listOf(panel.locked, panel.mode))
    }
}
