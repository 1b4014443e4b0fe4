/*
 * Checks MainActivity's shell: the navigation stack with its header Back key and the system's
 * back, the hardware volume keys with the header notice they raise, and the jump to Home when a
 * timer rings. Key presses are sent through the window's decor view as real down and up events.
 * Ringer and HeaderNotice are shared objects, so after each test the ringing is stopped, the
 * pending clear of the notice is cancelled and its text is dropped.
 */
package app.kompakt.kidtimer.ui

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.kompakt.kidtimer.KidTimerApp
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
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The app shell: the first screen, the header's back key, volume keys, and ringing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun reset() {
        Ringer.stop(KidTimerApp.instance)
        // Cancels the scheduled clear, so it cannot fire during a later test.
        HeaderNotice.main.removeCallbacks(HeaderNotice.clear)
        HeaderNotice.text = null
    }

    private fun press(key: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
        // dispatchKeyEvent returns true only when the key is consumed, so each press must be
        // handled by the app.
        assertTrue(compose.activity.window.decorView.dispatchKeyEvent(KeyEvent(it, key)))
        compose.waitForIdle()
    }

    /**
     * Timer 7, one minute long, ending at endsAt.
     */
    private fun timer(endsAt: Long) = Timer(7, "Nap", 60_000, endsAt, "jungle", "smiley", true)

    @Test
    fun opensOnHomeAndBackKeyReturns() {
        compose.onNodeWithText("Timers").assertIsDisplayed()
        compose.onNodeWithContentDescription("About").performClick()
        compose.onNodeWithText("About").assertIsDisplayed()
        compose.reveal("Buy us a coffee").performClick()
        compose.onNodeWithText("Buy us a coffee").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("About").assertIsDisplayed()
        // The system's back does the same.
        compose.runOnIdle { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Timers").assertIsDisplayed()
        // After both backs only Home is left on the stack.
        assertEquals(listOf(Screen.Home), compose.activity.nav.stack.toList())
    }

    @Test
    fun volumeKeyStepsLevelAndShowsItInHeaderForTwoAndAHalfSeconds() {
        compose.onNodeWithContentDescription("About").performClick()
        press(KeyEvent.KEYCODE_VOLUME_UP)
        // One step up from the default 4 gives 5, shown as 50% of the top step of 10.
        assertEquals(5, store.values.value.volume)
        compose.onNodeWithText("volume 50%").assertIsDisplayed()
        // The notice takes the place of the header's title.
        compose.onNodeWithText("About").assertDoesNotExist()
        // Two seconds pass, still inside the notice's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // A second press keeps the notice up for 2.5 s after it, and the level stops at 10.
        store.update { it.copy(volume = 10) }
        // At 10 the press does not raise the level, but it still restarts the notice.
        press(KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals(10, store.values.value.volume)
        // 4.4 s after the first press, and 2.4 s after the second, the notice is still up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
        compose.onNodeWithText("volume 100%").assertIsDisplayed()
        // Another 100 ms makes 2.5 s after the second press, and the title returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.waitForIdle()
        compose.onNodeWithText("About").assertIsDisplayed()
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        // Two steps down from 10 give 8.
        assertEquals(8, store.values.value.volume)
    }

    @Test
    fun volumeKeyShowsNoNoticeOnHomeOrNewTimerPage() {
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        // On Home a step down from 4 gives 3 with no notice, and the title stays.
        assertEquals(3, store.values.value.volume)
        compose.onNodeWithText("Timers").assertIsDisplayed()
        // Nor does the notice of another screen follow back to Home.
        compose.onNodeWithContentDescription("About").performClick()
        press(KeyEvent.KEYCODE_VOLUME_UP)
        // 3 up to 4 shows as 40%.
        compose.onNodeWithText("volume 40%").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Timers").assertIsDisplayed()
        // A running timer is stored before the New timer page is opened.
        store.setTimers(listOf(timer(System.currentTimeMillis() + 600_000)))
        compose.onNodeWithContentDescription("New timer").performClick()
        compose.onNodeWithText("New timer").assertIsDisplayed()
        press(KeyEvent.KEYCODE_VOLUME_UP)
        assertEquals(5, store.values.value.volume)
        compose.onNodeWithText("New timer").assertIsDisplayed()
        // No notice text is set at all on that page.
        assertEquals(null, HeaderNotice.text)
    }

    @Test
    fun ringingReturnsToHome() {
        compose.onNodeWithContentDescription("About").performClick()
        compose.reveal("Terms of use").performClick()
        compose.onNodeWithText("Using the app").assertIsDisplayed()
        // The timer ended a second ago, so ringing picks it up.
        store.setTimers(listOf(timer(System.currentTimeMillis() - 1000)))
        // Ringing starts from the Terms page.
        Ringer.ring(KidTimerApp.instance, null)
        compose.waitForIdle()
        // Ringer lists timer 7 as ringing, and the stack is cut back to Home alone.
        assertEquals(listOf(7), Ringer.ringing.value)
        assertEquals(listOf(Screen.Home), compose.activity.nav.stack.toList())
        compose.onNodeWithText("Timers").assertIsDisplayed()
        // Home offers a Stop key while the timer rings.
        compose.onNodeWithText("Stop").assertIsDisplayed()
    }
}
