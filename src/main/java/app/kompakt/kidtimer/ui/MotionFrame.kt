package app.kompakt.kidtimer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LongState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/**
 * The frame to show for one picture at the current time. Pictures with a
 * motion flip between frames 0 and 1 in bursts, each card's cycle stretched
 * and offset by its index so the cards stay out of step. Others stay on
 * frame 0.
 */
private class MotionFrame(
    private val picture: Picture,
    private val time: LongState,
    private val index: Int,
) : () -> Int {
    override fun invoke(): Int {
        val now = time.longValue
        // A negative time or a single frame means no motion is shown.
        if (now < 0L || picture.frames.size < 2) return 0
        val motion = Pictures.motions[picture.id] ?: return 0
        val distinct = (index + 1).toDouble()
        // Stretch falls in 1 to 1.25. Index 0 gives about 1.155 and index 1 about 1.059.
        val stretch = 0.618034 * distinct % 1.0 * 0.25 + 1
        val cycle = (motion.cycle * stretch).toLong()
        // Flip is at least 1 ms because phase is divided by it.
        val flip = (motion.step * stretch).toLong().coerceAtLeast(1L)
        val elapsed = now + (0.754878 * distinct % 1.0 * cycle).toLong()
        val phase = Math.floorMod(elapsed, cycle)
        // The burst lasts 2 × flips − 1 steps, alternating 1, 0, 1 and so on. With flips = 3 that
        // is 1, 0, 1, 0, 1, then frame 0 until the cycle ends.
        val flipping = phase < flip * (motion.flips * 2 - 1)
        return if (flipping && phase / flip % 2 == 0L) 1 else 0
    }
}

/** A picture that moves by [clock], out of step with the others by its [index]; white on the
 *  black of a [selected] tile. */
@Composable
fun MovingPixelArt(picture: Picture, clock: LongState, index: Int, modifier: Modifier, selected: Boolean) {
    Canvas(modifier) {
        drawPixelArt(picture, MotionFrame(picture, clock, index)(), if (selected) Color.White else Color.Black, Offset.Zero, size)
    }
}
