/*
 * Adds three keyed items to a PagedScope in a fixed order: the typed length row, then the keypad
 * item, then the done button, each built from captured values.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.ui.graphics.Color

// the editable part plus the "done" command
class LengthItems(
    private val label: String, private val typed: String, private val length: Color,
    private val keys: String, private val nav: Nav, private val doneCount: Int,
) : (PagedScope) -> Unit {
    override fun invoke(scope: PagedScope) {
        scope.item("typed") { LengthRowContent(label, typed, length, keys)() }
        scope.item("keys") { CoffeeRowOrKeypadItem(1, nav)() }
        scope.item("done") { LengthDoneButton(doneCount, nav)() }
    }
}
