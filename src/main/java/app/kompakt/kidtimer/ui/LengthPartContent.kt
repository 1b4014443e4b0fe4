package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.BiasAlignment

class LengthPartContent(
    private val label: String, private val part: String,
    private val unit: String, private val length: Long,
    private val end: BiasAlignment.Horizontal, private val changed: Int,
) : (Any?, Any?) -> Unit {
    /**
     * Reruns LengthPart with the captured values. The flags argument is ignored, and changed gets
     * bit 0 set before the call.
     */
    override fun invoke(composer: Any?, flags: Any?) {
        LengthPart(
            label, part, unit, length, end, composer as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(changed or 1)
        )
    }
}
