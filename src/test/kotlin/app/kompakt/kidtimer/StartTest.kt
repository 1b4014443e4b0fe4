/*
 * Launches MainActivity through the compose rule, checks that the home screen shows "Timers", and
 * saves a PNG of the screen to target/home.png. Native graphics mode makes Robolectric draw real
 * pixels, so the captured bitmap has content; the length check proves only that the file was
 * written non-empty.
 */
package app.kompakt.kidtimer

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.kompakt.kidtimer.ui.shot
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: MainActivity launched, its first screen written to target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnHomeAndWritesIt() {
        compose.onNodeWithText("Timers").assertExists()
        val out = File("target/home.png")
        out.outputStream().use { compose.shot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(out.length() > 0)
    }
}
