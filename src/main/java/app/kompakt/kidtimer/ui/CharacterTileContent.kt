/*
 * Keeps the arguments of one CharacterTile call inside a composable lambda object, so invoking it
 * with no arguments composes that same tile again later.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LongState

class CharacterTileContent(
    private val picture: Picture, private val selected: Boolean,
    private val state: LongState, private val index: Int,
    private val onClick: () -> Unit, private val changed: Int,
) : @Composable () -> Unit {
    /**
     * Reruns CharacterTile with the captured picture, selection, state and index.
     */
    @Composable
    override fun invoke() {
        CharacterTile(
            picture, selected, state, index, onClick,
        )
    }
}
