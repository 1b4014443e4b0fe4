/*
 * Serves as one callback class for three separate jobs picked by variant, and the receiver's type
 * and the meaning of first, second and third change with it. Variant 0 fills a PagedScope with
 * picture rows, variant 1 fills a semantics configuration, and any other variant records a
 * layout's position in a shared map.
 */
package app.kompakt.kidtimer.ui

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions

import app.kompakt.kidtimer.model.Prefs

import java.util.HashMap

// by variant: the rows of character tiles, a description with one custom action,
// or recording a row's top and height
class ScreenCallbacks(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val variant: Int,
) : (Any?) -> Unit {
    override fun invoke(receiver: Any?) {
        when (variant) {
            0 -> {
                val scope = receiver as PagedScope
                val tileState = first as MutableLongState
                @Suppress("UNCHECKED_CAST")
                val choice = second as State<Prefs>
                val context = third as Context
                var index = 0
                // chunked(3) makes rows of three, and the last row may be shorter; for example,
                // seven pictures give rows of 3, 3 and 1.
                for (chunk in Pictures.all.chunked(3)) {
                    // row is copied before the increment so each item's lambda keeps its own
                    // number, starting at 0, rather than the loop's final count.
                    val row = index
                    index++
                    scope.item(chunk.first().id) {
                        CharacterRowContent(chunk, tileState, row, choice, context)()
                    }
                }
            }

            1 -> {
                val configuration = receiver as SemanticsConfiguration
                configuration.contentDescription = first as String
                @Suppress("UNCHECKED_CAST")
                val action = third as () -> Unit
                configuration.customActions = listOf(
                    CustomAccessibilityAction(second as String) {
                        action()
                        true
                    }
                )
            }

            else -> {
                val coordinates = receiver as LayoutCoordinates
                val parent = coordinates.parentLayoutCoordinates
                // The top is measured relative to the parent, and falls back to 0 when there is no
                // parent.
                val top = (parent?.localPositionOf(coordinates, Offset.Zero) ?: Offset.Zero).y.toInt()
                val height = coordinates.size.height
                // HashMap.put returns the old pair, and Pair compares both values, so an unchanged
                // entry returns an equal pair; a new key returns null and counts as a change.
                val pair = top to height
                val row = second as PagedScope.Row
                @Suppress("UNCHECKED_CAST")
                val positions = first as HashMap<Any?, Pair<Int, Int>>
                // a changed position makes the bar measure again
                if (positions.put(row.key, pair) != pair) {
                    val counter = third as MutableIntState
                    counter.intValue = counter.intValue + 1
                }
            }
        }
    }
}
