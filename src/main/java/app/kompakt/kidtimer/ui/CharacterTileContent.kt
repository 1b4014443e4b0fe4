package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ParcelableSnapshotMutableLongState

class CharacterTileContent(
    private val picture: Picture, private val selected: Boolean,
    private val state: ParcelableSnapshotMutableLongState, private val index: Int,
    private val onClick: () -> Unit, private val changed: Int,
) : (Any?, Any?) -> Unit {
    /**
     * Reruns CharacterTile with the captured picture, selection, state and index. The flags
     * argument is unused, and bit 0 of changed is forced on.
     */
    override fun invoke(composer: Any?, flags: Any?) {
        CharacterTile(
            picture, selected, state, index, onClick,
            composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(changed or 1)
        )
    }
}
