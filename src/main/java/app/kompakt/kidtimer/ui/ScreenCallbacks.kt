package app.kompakt.kidtimer.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions

import java.util.HashMap

// by variant: the rows of character tiles, a description with one custom action,
// or recording a row's top and height
class ScreenCallbacks(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val variant: Int,
) : (Any?) -> Unit {
    /**
     * Each variant casts first, second and third to its own types, so a wrong pairing throws
     * ClassCastException.
     */
    override fun invoke(receiver: Any?) {
        when (variant) {
            0 -> {
                val scope = receiver as PagedScope
                val tileState = first as ParcelableSnapshotMutableLongState
                val choice = second as MutableState<*>
                val context = third as Context
                var index = 0
                for (chunk in Pictures.all.chunked()) {
                    // The row number is copied before index++ so each item's lambda keeps its own
                    // value, starting at 0. Each row is keyed by the id of its first picture.
                    val row = index
                    index++
                    scope.item(chunk.first().id) {
                        CharacterRow(chunk, tileState, row, choice, context)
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
                        // Returning true reports the custom action as handled.
                        action()
                        true
                    }
                )
            }

            else -> {
                val coordinates = receiver as LayoutCoordinates
                val parent = coordinates.parentLayoutCoordinates
                // Top is measured against the parent and is 0 when there is no parent. The value
                // is truncated, so 120.7 becomes 120.
                val top = (parent?.localPositionOf(coordinates, Offset.Zero) ?: Offset.Zero).y.toInt()
                val height = coordinates.size.height
                val pair = top to height
                val row = second as PagedScope.Row
                @Suppress("UNCHECKED_CAST")
                val positions = first as HashMap<Any?, Pair<Int, Int>>
                // a changed position makes the bar measure again
                if (positions.put(row.key, pair) != pair) {
                    // put returns the previous pair, or null for a new key, so a row's first
                    // report always bumps the counter. Pairs compare by value, so the same top and
                    // height again changes nothing.
                    val counter = third as ParcelableSnapshotMutableIntState
                    counter.intValue = counter.intValue + 1
                }
            }
        }
    }
}
