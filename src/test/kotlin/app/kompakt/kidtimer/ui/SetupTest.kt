/*
 * Walks through the new-timer form on MainActivity by tapping keys as a user would, then checks
 * what lands in store.values, store.timers and prefs. A preview counts as running while the Sounds
 * object holds a level in AlarmLevel. stopListening after each test ends any preview still
 * running. The last test reads Sounds' private map of rendered sounds by reflection, to see that
 * starting a timer has its sound rendered off the test thread.
 */
package app.kompakt.kidtimer.ui

import android.app.AlarmManager
import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.kompakt.kidtimer.KidActivity
import app.kompakt.kidtimer.MainActivity
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.sound.AlarmLevel
import app.kompakt.kidtimer.sound.Sounds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Setting up a timer on MainActivity, as a user does. */
@RunWith(RobolectricTestRunner::class)
class SetupTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun stopPreview() = Sounds.stopListening()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun nextPage() = compose.onNodeWithContentDescription("Next page").performClick()

    /**
     * Each keypad key is found by its digit as its content description.
     */
    private fun type(digits: String) = digits.forEach { compose.onNodeWithContentDescription("$it").performClick() }

    /**
     * Sounds itself is the holder key when a preview takes the alarm level.
     */
    private fun previewing() = AlarmLevel.levels.containsKey(Sounds)

    @Test
    fun quickLengthIsChosen() {
        click("5 min")
        compose.onNodeWithText("5 min").assertIsSelected()
        compose.onNodeWithText("10 min").assertIsNotSelected()
        // 5 min is stored as 300 seconds.
        assertEquals(300, store.values.value.seconds)
    }

    @Test
    fun keypadTypesLengthWithinItsLimits() {
        click("Time")
        // Done stays disabled until something is typed.
        compose.onNodeWithText("Done").assertIsNotEnabled()
        // A leading zero is dropped; five digits and three hours at most.
        type("018001")
        // Digits fill minutes and seconds from the right, so 1800 reads 18:00. A final 1 would
        // make 180:01, over three hours, so it is refused.
        compose.onNodeWithContentDescription("18 minutes 0 seconds").assertExists()
        type("00")
        // 18000 is 180:00, exactly three hours with five digits, so both zeros are taken.
        compose.onNodeWithContentDescription("180 minutes 0 seconds").assertExists()
        // Delete drops the last digit and leaves 1800 again.
        compose.onNodeWithContentDescription("Delete").performClick()
        click("Done")
        assertEquals(18 * 60, store.values.value.seconds)
        // The typed length also shows as a selected key labelled with it.
        compose.onNodeWithText("18 min").assertIsSelected()
    }

    @Test
    fun nameIsCappedTrimmedAndKept() {
        click("Name")
        // A new timer is named Timer 1 by default.
        compose.onNodeWithText("Timer 1").assertExists()
        // Two leading spaces and more text than the name can hold.
        compose.onNode(hasSetTextAction()).performTextInput("  Tidy up the room before dinner, please")
        click("Save")
        // The saved name keeps 28 characters, without the leading spaces.
        compose.onNodeWithText("Tidy up the room before dinn").assertExists()
        click("Name")
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("Bath time ")
        // The keyboard's action key saves like Save does, and the trailing space is trimmed.
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.onNodeWithText("Bath time").assertExists()
    }

    @Test
    fun tuneAndVoiceAreChosenAndPreviewed() {
        click("Sound")
        click("Farm")
        compose.onNodeWithText("Farm").assertIsSelected()
        // The tune is stored under its lower-case id.
        assertEquals("farm", store.values.value.sound)
        assertTrue(previewing())
        // Turning the character's voice off stops the preview, and turning it on starts it again.
        click("Character's voice")
        assertFalse(store.values.value.voices)
        assertFalse(previewing())
        click("Character's voice")
        assertTrue(store.values.value.voices && previewing())
    }

    @Test
    fun volumeStepsWithinOneToTen() {
        // The volume row is on the second page, and the volume starts at 4.
        nextPage()
        compose.onNodeWithContentDescription("Louder").performClick()
        assertEquals(5, store.values.value.volume)
        // The limits are reached by setting the store directly.
        store.update { it.copy(volume = 10) }
        compose.onNodeWithContentDescription("Louder").assertIsNotEnabled()
        store.update { it.copy(volume = 1) }
        compose.onNodeWithContentDescription("Quieter").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Louder").assertIsEnabled().performClick()
        assertEquals(2, store.values.value.volume)
    }

    @Test
    fun characterIsPickedAndItsCallPreviewed() {
        click("Character")
        click("Bear")
        compose.onNodeWithText("Bear").assertIsSelected()
        assertEquals("bear", store.values.value.picture)
        assertTrue(previewing())
        compose.onNodeWithContentDescription("Back").performClick()
        // Checked once the UI is idle, after leaving the picker has been handled.
        compose.runOnIdle { assertFalse(previewing()) }
    }

    @Test
    fun startCreatesTheTimerAndOpensTheFace() {
        val app = compose.activity.application
        // The rendered sounds Sounds keeps in memory, by id.
        @Suppress("UNCHECKED_CAST")
        val made = Sounds::class.java.getDeclaredField("made").apply { isAccessible = true }.get(Sounds) as MutableMap<String, ShortArray>
        // Removes any cached render first, so finding it later shows this Start made it. The map
        // is locked as at every other read here, since it is filled from another thread.
        synchronized(made) { made.remove("xylophone+smiley") }
        click("Sound")
        click("Xylophone")
        compose.onNodeWithContentDescription("Back").performClick()
        nextPage()
        click("Start")
        val timer = store.timers.value.single()
        // One timer is stored: id 1, the default name, ten minutes, the chosen tune, the default
        // picture, and the voice on.
        assertEquals(listOf(1, "Timer 1", 600_000L, "xylophone", "smiley", true),
            listOf(timer.id, timer.name, timer.totalMs, timer.sound, timer.picture, timer.voice))
        // The next id to give out has moved on to 2.
        assertEquals(2, store.prefs.getInt("nextId", 1))
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // The alarm is set for the moment the timer ends.
        assertEquals(timer.endsAt, alarm.triggerAtTime)
        val face = shadowOf(compose.activity).nextStartedActivity
        assertEquals(KidActivity::class.java.name, face.component?.className)
        assertEquals(1, face.getIntExtra("id", -1))
        // The face is opened for timer 1 with its lock on.
        assertTrue(face.getBooleanExtra("lock", false))
        // Waits up to 20 s, checking every 50 ms, for the render keyed by tune and picture.
        val until = System.currentTimeMillis() + 20_000
        while (synchronized(made) { "xylophone+smiley" !in made } && System.currentTimeMillis() < until) Thread.sleep(50)
        assertTrue(synchronized(made) { "xylophone+smiley" in made })
    }
}
