/*
 * Places a measured child at x 0 and a fixed y offset inside a placement block.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.ui.layout.Placeable

private class PlacedAt(
    private val placeable: Placeable,
    private val y: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) { placeable.place(0, y) }
    }
}
