/*
 * Checks the paged column and its Next page and Previous page keys on MainActivity. Tests set
 * timers straight into store, turn pages with the arrows and with swipes, and read the window's
 * pixels. The pixels show that a row cut off at the bottom is left blank and ignores taps, and
 * that enabled key outlines are solid while disabled ones are dashed. barSeen is shared state
 * outside any one activity, so it is cleared around each test.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import app.kompakt.kidtimer.MainActivity
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.model.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The paged column and the keys, on Robolectric's small default screen (320 x 470 dp at 1 px/dp). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PagingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Clearing on both sides means no test starts with a bar already remembered, whatever the test
     * before it did.
     */
    @Before
    @After
    fun forgetBars() = barSeen.clear()

    /**
     * Getters, so each use looks the key up in the current tree.
     */
    private val next get() = compose.onNodeWithContentDescription("Next page")
    private val previous get() = compose.onNodeWithContentDescription("Previous page")

    @Test
    fun barAppearsOnceRowsOverflowAndStays() {
        val now = System.currentTimeMillis()
        // Makes timers with ids 1 to n, each ending just over ten minutes from now at its own
        // millisecond. Six such rows overflow the screen, and one fits.
        fun timers(n: Int) = store.setTimers((1..n).map { Timer(it, "T$it", 600_000, now + 600_000 + it, "jungle", "smiley", true) })
        timers(1)
        next.assertDoesNotExist()
        // Nor when the activity starts anew on rows that fit.
        compose.activityRule.scenario.recreate()
        next.assertDoesNotExist()
        timers(6)
        next.assertIsDisplayed()
        // Going back down to one row keeps the bar once it has shown.
        timers(1)
        next.assertIsDisplayed()
        // Also when the list is composed anew.
        compose.onNodeWithContentDescription("About").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        next.assertIsDisplayed()
    }

    @Test
    fun turnsToPagesStartingAtRowTopsByArrowsAndSwipes() {
        compose.onNodeWithContentDescription("About").performClick()
        // The visible page's bounds, fixed as long as the window is.
        val page = compose.viewport().box()
        fun row(text: String) = compose.onNodeWithText(text).box()
        // The first page is the one with a scroll offset of 0.
        fun onFirstPage() = compose.waitForIdle().also { assertEquals(0f, compose.scrolled()) }
        // The second page starts at the row cut off at the first page's bottom, under the one before it.
        fun onSecondPage() = compose.waitForIdle().also {
            assertTrue(row("Nothing leaves this device.").bottom <= page.top && page.top <= row("Leaving the timer").top)
        }
        previous.assertIsNotEnabled()
        next.performClick()
        onSecondPage()
        next.performClick()
        compose.waitForIdle()
        // On the third and last page the coffee row ends exactly at the page's top, so the page
        // begins with the row after it.
        assertEquals(page.top, row("Buy us a coffee").bottom)
        next.assertIsNotEnabled()
        previous.assertIsEnabled().performClick()
        onSecondPage()
        previous.performClick()
        onFirstPage()
        // Dragging up from the middle to the top turns one page forward.
        compose.viewport().performTouchInput { swipeUp(centerY, top) }
        onSecondPage()
        // Dragging down from 10 px below the top turns one page back.
        compose.viewport().performTouchInput { swipeDown(top + 10, centerY) }
        onFirstPage()
    }

    @Test
    fun rowCutOffAtBottomIsBlankAndTakesNoTaps() {
        val page = compose.viewport().box()
        // One pixel below the row holding "Character", the last row left whole on the first page.
        val cut = compose.onNodeWithText("Character", substring = true).box().bottom.toInt() + 1
        val shot = compose.shot()
        // Every pixel from there to the bottom of the viewport must be light, so nothing of the
        // cut-off row is drawn.
        for (y in cut until page.bottom.toInt()) for (x in 0 until page.right.toInt())
            assertTrue("($x, $y) blank", !shot.dark(x, y))
        val louder = compose.onNodeWithContentDescription("Louder")
        // Louder sits in the cut-off row, so this tap leaves the starting volume of 4.
        louder.performClick()
        assertEquals(4, store.values.value.volume)
        next.performClick()
        // On the next page the row is whole and the same key raises the volume.
        louder.performClick()
        assertEquals(5, store.values.value.volume)
    }

    @Test
    fun enabledKeysOutlinedSolidDisabledDashed() {
        // Along the top edge of a key's outline, past its rounded corners: the share of dark pixels.
        fun inked(key: Rect): Float {
            val shot = compose.shot()
            // Leaves out 16 px at each end, so the rounded corners are not sampled.
            val xs = (key.left.toInt() + 16) until (key.right.toInt() - 16)
            // Counts dark pixels one pixel below the key's top edge and divides by the number
            // sampled.
            return xs.count { shot.dark(it, key.top.toInt() + 1) }.toFloat() / xs.count()
        }
        // An enabled quick-length key is inked along the whole sampled edge.
        assertEquals(1f, inked(compose.onNodeWithText("1 min").box()))
        compose.onNodeWithText("Time").performClick()
        val done = compose.onNodeWithText("Done").assertIsNotEnabled().box()
        // The disabled Done key's dashes cover between a quarter and three quarters of the edge.
        assertTrue(inked(done) in 0.25f..0.75f)
    }
}
