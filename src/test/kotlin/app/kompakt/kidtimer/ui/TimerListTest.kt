/*
 * Checks the timer list on Home: its order, each row's countdown and end time, adding 30 seconds,
 * cancelling, opening a timer's face, and the ringing state. show puts timers into the store and
 * waits for idle. rowTexts then reads a row's text parts through semantics. armedAt asks
 * Robolectric's AlarmManager shadow for the next alarm, so the tests can see the alarm move with
 * the soonest timer.
 */
package app.kompakt.kidtimer.ui

import android.app.AlarmManager
import android.text.format.DateFormat
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.kompakt.kidtimer.KidActivity
import app.kompakt.kidtimer.MainActivity
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.ring.Ringer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The timer list on Home, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class TimerListTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Taken once per test, so expected end times match those given to the timers.
     */
    private val now = System.currentTimeMillis()

    /**
     * Each timer is ten minutes long in total, ends leftMs from now, and has its voice off.
     */
    private fun timer(id: Int, name: String, leftMs: Long) = Timer(id, name, 600_000, now + leftMs, "xylophone", "smiley", false)

    private fun show(vararg timers: Timer) {
        store.setTimers(timers.toList())
        compose.waitForIdle()
    }

    private fun armedAt() =
        shadowOf(compose.activity.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()?.triggerAtTime

    /**
     * A row holds two texts, the countdown and then the line with the name and end time.
     */
    private fun rowTexts(name: String) = compose.onNode(hasText("$name · ", substring = true))
        .fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text }

    @After
    fun silence() = Ringer.stop(compose.activity)

    @Test
    fun listsSoonestFirstWithCountdownAndEndTime() {
        show(timer(1, "Later", 300_000), timer(2, "Sooner", 61_500))
        // Rows are listed in screen order, so the first must be Sooner.
        val rows = compose.onAllNodesWithText(" · ends at ", substring = true).fetchSemanticsNodes()
        assertTrue(rows[0].config[SemanticsProperties.Text][1].text.startsWith("Sooner"))
        // The end is formatted in the device's time format, with spaces made non-breaking as the
        // row shows them.
        val end = DateFormat.getTimeFormat(compose.activity).format(now + 61_500).replace(' ', '\u00a0')
        val (left, line) = rowTexts("Sooner")
        assertEquals("Sooner · ends at $end", line)
        // Both the wall clock and the compose frame clock are moved by a second, so the countdown
        // redraws with less time left.
        Thread.sleep(1100)
        compose.mainClock.advanceTimeBy(1000)
        // Countdowns of the same width compare digit by digit: Sooner starts at about 1:01 and
        // must now read less.
        assertTrue(rowTexts("Sooner")[0] < left)
        val volume = compose.onNodeWithText("Volume").getBoundsInRoot()
        // The Volume row starts below the last timer row.
        assertTrue(volume.top >= compose.onNode(hasText("Later · ", substring = true)).getBoundsInRoot().bottom)
    }

    @Test
    fun addsThirtySecondsAndCancels() {
        show(timer(1, "Later", 300_000), timer(2, "Sooner", 60_000))
        compose.onNodeWithContentDescription("Add 30 seconds to Sooner").performClick()
        val moved = store.timers.value.first { it.id == 2 }
        // 30 s moves the end from now + 60,000 to now + 90,000, and the total from 600,000 to
        // 630,000 ms.
        assertEquals(listOf(now + 90_000, 630_000L), listOf(moved.endsAt, moved.totalMs))
        // Sooner is still the soonest timer, so the alarm follows its new end.
        assertEquals(now + 90_000, armedAt())
        compose.onNodeWithContentDescription("Cancel Sooner").performClick()
        assertEquals(listOf(1), store.timers.value.map { it.id })
        // Once Sooner is cancelled, the alarm moves to Later's end.
        assertEquals(now + 300_000, armedAt())
    }

    @Test
    fun tappingARowOpensItsFace() {
        show(timer(7, "Bath", 60_000))
        compose.onNode(hasText("Bath · ", substring = true)).performClick()
        val face = shadowOf(compose.activity).nextStartedActivity
        assertEquals(KidActivity::class.java.name, face.component?.className)
        // The face's intent carries the tapped timer's id.
        assertEquals(7, face.getIntExtra("id", -1))
    }

    @Test
    fun ringingTimerShowsTimesUpAndStops() {
        // Done ended a second ago, so ringing marks it; Later is not due.
        show(timer(1, "Done", -1_000), timer(2, "Later", 300_000))
        Ringer.ring(compose.activity, null)
        compose.waitForIdle()
        // The countdown gives way to the time's-up text.
        assertEquals("Time's up", rowTexts("Done")[0])
        compose.onNodeWithText("Stop").performClick()
        assertEquals(emptyList<Int>(), Ringer.ringing.value)
        // Stop ends the ringing and removes the timer that rang, keeping Later.
        assertEquals(listOf(2), store.timers.value.map { it.id })
    }
}
