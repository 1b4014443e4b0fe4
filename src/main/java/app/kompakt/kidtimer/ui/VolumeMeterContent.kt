package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class VolumeMeterContent(
    private val level: Int,
    private val changed: Int,
    private val modifier: Modifier,
) : (Any?, Any?) -> Unit {
    override fun invoke(composer: Any?, flags: Any?) {
        // Here the flags go before the composer, and the modifier comes last.
        VolumeMeter(level, AnchoredGroupPath.updateChangedFlags(changed or 1), composer as ComposerImpl, modifier)
    }
}
