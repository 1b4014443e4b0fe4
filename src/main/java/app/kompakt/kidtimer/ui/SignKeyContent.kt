package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class SignKeyContent(
    private val negative: Boolean,
    private val width: Boolean,
    private val label: String,
    private val onClick: () -> Unit,
    private val changed: Int,
) : (Any?, Any?) -> Unit {
    /**
     * Reruns SignKey with the captured arguments. The flags argument is unused, and bit 0 of
     * changed is set.
     */
    override fun invoke(composer: Any?, flags: Any?) {
        SignKey(
            negative, width, label, onClick, composer as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(changed or 1)
        )
    }
}
