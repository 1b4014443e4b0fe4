package app.kompakt.kidtimer.ui

import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.kompakt.kidtimer.R
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.delay

/** How a picture moves: a burst of [flips] hops, [step] ms apart, every [cycle] ms. */
data class Motion(val cycle: Long, val step: Long, val flips: Int)

/**
 * The characters, one for each call of [app.kompakt.kidtimer.sound.Calls] that has an id. The art
 * is a placeholder: one plain shape each, which hops one row up in its second frame.
 */
object Pictures {
    val all = listOf(
        art("smiley") { x, y -> x * x + y * y <= 42 },
        art("bear") { x, y -> abs(x) <= 5 && abs(y) <= 5 },
        art("dinosaur") { x, y -> y in -5..5 && abs(x) <= (y + 6) / 2 },
        art("koala") { x, y -> abs(x) + abs(y) <= 6 },
        art("butterfly") { x, y -> abs(x) <= 6 && abs(y) <= abs(x) },
        art("shark") { x, y -> y in -5..5 && abs(x) <= (6 - y) / 2 },
        art("rocket") { x, y -> abs(x) <= 2 && abs(y) <= 6 },
        art("train") { x, y -> abs(x) <= 6 && abs(y) <= 2 },
        art("racecar") { x, y -> x * x + y * y in 12..42 },
        art("princess") { x, y -> (abs(x) <= 1 && abs(y) <= 6) || (abs(y) <= 1 && abs(x) <= 6) },
    )

    val motions = all.associate { it.id to Motion(4000L, 180L, 2) }

    fun byId(id: String) = all.firstOrNull { it.id == id } ?: all.first()

    /** A picture of the cells within [inside], measured from the grid's middle. */
    private fun art(id: String, inside: (Int, Int) -> Boolean) = Picture(id, id, listOf(0, 1).map { lift ->
        (0 until 16).map { y -> (0 until 16).joinToString("") { x -> if (inside(x - 8, y + lift - 8)) "#" else "." } }
    })
}

/** The string resource naming a picture. */
val Picture.label: Int
    get() = when (id) {
        "bear" -> R.string.picture_bear
        "dinosaur" -> R.string.picture_dinosaur
        "koala" -> R.string.picture_koala
        "butterfly" -> R.string.picture_butterfly
        "shark" -> R.string.picture_shark
        "rocket" -> R.string.picture_rocket
        "train" -> R.string.picture_train
        "racecar" -> R.string.picture_racecar
        "princess" -> R.string.picture_princess
        else -> R.string.picture_smiley
    }

/** Draws [frame] of [picture] in [color], its ink scaled to fit [size] at [topLeft] and centred;
 *  '#' is solid and ':' half tone. */
fun DrawScope.drawPixelArt(picture: Picture, frame: Int, color: Color, topLeft: Offset, size: Size) {
    val (left, top, right, bottom) = picture.bounds
    val cell = min(size.width / (right - left), size.height / (bottom - top))
    val x0 = topLeft.x + (size.width - cell * (right - left)) / 2
    val y0 = topLeft.y + (size.height - cell * (bottom - top)) / 2
    val rows = picture.frames[frame % picture.frames.size]
    for (y in top until bottom) for (x in left until right) {
        val ink = when (rows[y][x]) { '#' -> color; ':' -> color.copy(alpha = 0.5f); else -> continue }
        drawRect(ink, Offset(x0 + (x - left) * cell, y0 + (y - top) * cell), Size(cell, cell))
    }
}

/** A clock for the pictures' motion, ticking while [running]; -1 until it starts. */
@Composable
fun motionClock(running: Boolean): MutableLongState {
    val clock = remember { mutableLongStateOf(-1L) }
    LaunchedEffect(running) {
        while (running) {
            clock.longValue = SystemClock.uptimeMillis()
            delay(60)
        }
    }
    return clock
}
