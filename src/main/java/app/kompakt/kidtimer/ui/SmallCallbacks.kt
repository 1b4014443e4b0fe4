/*
 * Groups small callbacks chosen by kind, each casting the stored value and the argument to the
 * types its case needs. They cover drawing a code matrix, producing a glide for a syllable, and
 * cancelling jobs on disposal. The rest reset or cap shared state, accept typed digits, and build
 * Prefs copies for a new picture or tune.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.kompakt.kidtimer.model.Prefs
import app.kompakt.kidtimer.model.Store.Companion.seconds
import app.kompakt.kidtimer.sound.Calls
import app.kompakt.kidtimer.sound.Tune
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.min

class SmallCallbacks(
  private val kind: Int,
  private val value: Any,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    when(kind) {
      0-> {
        // Draws the code matrix centred on a white square with a two-cell quiet zone.
        val scope = p1 as DrawScope
        val matrix = value as Array<BooleanArray>
        val count = matrix.size
        val side = min(scope.size.width, scope.size.height)
        val cells = (4 + count).toFloat()
        // With 21 modules and a 300-pixel side, cells is 25 and cell is floor(12) = 12, so total
        // is 300. Each cell is at least one pixel even on a tiny canvas.
        val cell = floor(side / cells).coerceAtLeast(1f)
        val total = cells * cell
        // Flooring keeps the square on whole pixels. At width 320 with total 300, left is 10.
        val left = floor((scope.size.width - total) / 2)
        val top = floor((scope.size.height - total) / 2)
        scope.drawRect(Color.White, Offset(left, top), Size(total, total))
        for (row in 0 until count) {
          for (column in 0 until count) {
            if (matrix[row][column]) {
              scope.drawRect(
                Color.Black,
                Offset((column + 2) * cell + left, (row + 2) * cell + top),
                Size(cell, cell)
              )
            }
          }
        }
        return Unit
      }
      1-> {
        val syllable = value as Calls.Syllable
        // A 'y' onset uses 0.2 as the last argument, and every other onset uses 0.35.
        return Calls.glide(syllable.from, "u", p1 as Double, if (syllable.onset == 'y') 0.2 else 0.35)
      }
      2-> {
        val jobs = value as Array<Job?>
        // When the effect leaves composition, every non-null job in the array is cancelled.
        return (p1 as DisposableEffectScope).onDispose {
          for (job in jobs) job?.cancel()
        }
      }
      3-> return Unit
      4-> {
        (value as Ref.FloatRef).element = 0f
        return Unit
      }
      5-> {
        (value as MutableState<String>).value = (p1 as String).take(30)
        return Unit
      }
      // Returns an updated copy of the given Prefs and leaves the original untouched.
      6-> return (p1 as Prefs).copy(picture = (value as Picture).id)
      7-> {
        // Typed digits stay within five characters and three hours.
        val nav = value as Nav
        val digit = p1 as Int
        // Trimming leading zeros means a 0 typed on empty text yields "" and is dropped. Typed "1"
        // plus 5 gives "15", and the result is kept only if seconds reports at most 10800.
        val next = (nav.typed + digit).trimStart('0')
          .takeIf { it.isNotEmpty() && it.length <= 5 && seconds(it) <= 10800 }
        if (next != null) {
          nav.typed = next
        }
        return Unit
      }
      else-> return (p1 as Prefs).copy(sound = (value as Tune).id)
    }
  }
}
