package app.kompakt.kidtimer.ui

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.toSize
import androidx.test.core.view.captureToBitmapAsync
import app.kompakt.kidtimer.MainActivity
import org.robolectric.Shadows.shadowOf

/** The rule every UI test here uses: MainActivity, launched as the launcher does. */
typealias Main = AndroidComposeTestRule<*, MainActivity>

/** The window as drawn (needs native graphics). */
fun Main.shot(): Bitmap {
    waitForIdle()
    val shot = activity.window.decorView.captureToBitmapAsync()
    shadowOf(Looper.getMainLooper()).idle()
    return shot.get()
}

/** A node's place in the window in px, off-screen parts included. */
fun SemanticsNodeInteraction.box(): Rect = fetchSemanticsNode().let { Rect(it.positionInRoot, it.size.toSize()) }

/** The paged column's viewport, the one vertical scroller on these screens. */
fun Main.viewport() = onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))

/** The paged column's scroll offset. */
fun Main.scrolled() = viewport().fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange].value()

/** Turns pages with the lower arrow until the row with [text] is whole on the page. */
fun Main.reveal(text: String): SemanticsNodeInteraction {
    val row = onNodeWithText(text)
    repeat(8) {
        val page = viewport().box()
        val box = row.box()
        if (box.top >= page.top && box.bottom <= page.bottom) return row
        onNodeWithContentDescription("Next page").performClick()
        waitForIdle()
    }
    throw AssertionError("\"$text\" never came to a page")
}

/** Whether the pixel at ([x], [y]) is dark. */
fun Bitmap.dark(x: Int, y: Int): Boolean = getPixel(x, y).let {
    ((it shr 16 and 255) + (it shr 8 and 255) + (it and 255)) < 3 * 128
}
