/*
 * Drives the About screen of MainActivity under Robolectric, with native graphics so the window's
 * pixels can be read. Before each test, Home's About key opens the screen. The tests check the
 * order of the rows by their top edges. They check that a document row opens its page, with a note
 * that it is in English only where the device's language is not English. They also check that the
 * coffee page shows a QR code that decodes to the address it prints, and an Open in browser key
 * that starts a view intent or shows a message when that fails.
 */
package app.kompakt.kidtimer.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.kompakt.kidtimer.KidTimerApp
import app.kompakt.kidtimer.MainActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** About, its documents and the coffee page, each reached from Home's About key. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutTest {
    /**
     * Launches a fresh MainActivity for each test.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun openAbout() {
        compose.onNodeWithContentDescription("About").performClick()
    }

    @Test
    fun listsNameVersionFactsDocumentsCoffeeAndThanks() {
        val app = KidTimerApp.instance
        // Reads the version from the package manager, so the test follows the build. If
        // versionName is null, the !! fails the test.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName!!
        // Label and value pairs come first, then the two document rows, the coffee row and the
        // thanks line, listed top to bottom.
        val rows = listOf(
            "App", "Kid Timer", "Version", version, "Made by", "The Kid Timer developers",
            "Questions", "support@example.com", "Privacy", "Nothing leaves this device.",
            "Leaving the timer", "Hold the lock for three seconds.", "Sounds", "Made on the device, no recordings.",
            "Privacy policy", "Terms of use", "Buy us a coffee",
            "Thank you to every child who waited for a timer with us.",
        )
        // box measures the whole node even when it lies off the page, so rows below the first page
        // can be compared without turning pages.
        val tops = rows.map { compose.onNodeWithText(it).box().top }
        // The list equals its sorted copy only if no top is higher than the one before it.
        assertEquals("in this order", tops.sorted(), tops)
    }

    @Test
    fun documentRowOpensItsPageInEnglishWithoutNote() {
        // reveal turns pages until the row is whole on one, so the click lands on it.
        compose.reveal("Privacy policy").performClick()
        compose.onNodeWithText("Privacy policy").assertIsDisplayed()
        compose.onNodeWithText("What the app keeps").assertIsDisplayed()
        compose.onNodeWithText("The timers and settings you make are kept on this device only.").assertIsDisplayed()
        // Only assertExists here, because the bullet may lie below the visible page.
        compose.onNodeWithText("\u2022 Sounds are made on the device.").assertExists()
        // With the default qualifiers the device is not set to another language, so the note is
        // not shown.
        compose.onNodeWithText("This document is in English.").assertDoesNotExist()
    }

    @Test
    @Config(qualifiers = "de")
    fun documentPageNotesEnglishWhereDeviceIsNot() {
        compose.reveal("Terms of use").performClick()
        compose.onNodeWithText("Terms of use").assertIsDisplayed()
        val note = compose.onNodeWithText("This document is in English.").assertIsDisplayed().box()
        val heading = compose.onNodeWithText("Using the app").assertIsDisplayed().box()
        compose.onNodeWithText("The app is a timer for children, used with a parent.").assertIsDisplayed()
        compose.onNodeWithText("No warranty").assertExists()
        // The note's bottom must not reach below the heading's top.
        assertTrue("the note comes first", note.bottom <= heading.top)
    }

    @Test
    fun coffeeRowOpensPageWithCodeOfAddressAndOpenButton() {
        val address = "https://example.com/coffee"
        compose.reveal("Buy us a coffee").performClick()
        compose.onNodeWithText("Buy us a coffee").assertIsDisplayed()
        compose.onNodeWithText("If Kid Timer helps at home, a coffee helps us keep making it.").assertIsDisplayed()
        compose.onNodeWithText("Scan with another phone, or open it here:").assertIsDisplayed()
        compose.onNodeWithText(address).assertIsDisplayed()
        // The code, read off the screen as a phone's camera would.
        val code = compose.onNodeWithContentDescription("QR code of the coffee address").assertIsDisplayed().box()
        // Crops the window capture to the code's bounds.
        val shot = Bitmap.createBitmap(compose.shot(), code.left.toInt(), code.top.toInt(), code.width.toInt(), code.height.toInt())
        // getPixels fills the array row by row with ARGB ints, each row shot.width long.
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // ZXing turns the ARGB pixels into luminance, the hybrid binarizer makes them black and
        // white, and the reader decodes them, throwing if it finds no code.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(shot.width, shot.height, pixels))))
        assertEquals(address, read.text)

        // The application's shadow records the intents started from it.
        val app = shadowOf(KidTimerApp.instance)
        compose.reveal("Open in browser").performClick()
        // nextStartedActivity takes the earliest recorded intent off the list.
        val started = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse(address), started.data)
        // While the start succeeds, no message is shown.
        compose.onNodeWithText("No browser on this device.").assertDoesNotExist()
        // With nothing to resolve it, starting the browser fails.
        app.checkActivities(true)
        // The same tap now throws inside the app, and the page shows the message in place of the
        // browser.
        compose.onNodeWithText("Open in browser").performClick()
        compose.onNodeWithText("No browser on this device.").assertIsDisplayed()
    }
}
