package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class VolumeRowContent(
    private val volume: Int, private val changed: Int,
    private val extra: Int, private val muted: Boolean,
) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, flags: Any?) {
        // muted is passed before the composer and extra after the flags, unlike the constructor's
        // order.
        VolumeRow(volume, muted, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(changed or 1), extra)
    }
}
