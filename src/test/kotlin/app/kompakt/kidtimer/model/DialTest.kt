/*
 * Checks how Dial turns a timer length into a span for one full turn, a step, an angle and
 * labelled marks, for lengths from one second to four hours.
 */
package app.kompakt.kidtimer.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The kid's dial as DiscCanvas and faceLeftTicker use it. */
@RunWith(RobolectricTestRunner::class)
class DialTest {
    /**
     * Keeps only the marks that carry a label, in their order.
     */
    private fun labels(d: Dial) = d.marks.mapNotNull { it.label }

    @Test
    fun spanStepAngleAndMarksForSomeLengths() {
        Dial(90_000).run {
            assertEquals(120_000L, spanMs)
            assertEquals(2_000L, stepMs)
            // The angle grows linearly over the span: 30_000 is a quarter of 120_000, so it gives
            // 90 degrees.
            assertEquals(90f, angle(30_000), 1e-3f)
            assertEquals(360f, angle(spanMs), 1e-3f)
            assertEquals((0 until 12).map { it * 10_000L }, marks.map { it.ms })
            assertEquals(listOf(0, 3, 6, 9), marks.indices.filter { marks[it].major })
            assertEquals(listOf("0", "0:30", "1", "1:30"), labels(this))
        }
        // A length that fills a span exactly keeps it; one just over takes the next.
        assertEquals(600_000L, Dial(600_000).spanMs)
        Dial(600_001).run { assertEquals(900_000L, spanMs); assertEquals(listOf("0", "3:45", "7:30", "11:15"), labels(this)) }
        // A one-second length still gets a 60_000 span.
        assertEquals(60_000L, Dial(1_000).spanMs)
        Dial(3 * 3_600_000L).run { assertEquals(180_000L, stepMs); assertEquals(listOf("0", "45", "90", "135"), labels(this)) }
        // Four hours is capped at a 10_800_000 span, the same as three hours.
        assertEquals(10_800_000L, Dial(4 * 3_600_000L).spanMs)
    }
}
