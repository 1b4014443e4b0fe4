package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

// restarts HomeScreen or App with the arguments of their last composition
class HomeAppContent(
    private val nav: Nav,
    private val onBack: () -> Unit,
    private val onOpen: (Any?) -> Unit,
    private val onSelect: (Any?) -> Unit,
    private val onChange: (Any?) -> Unit,
    private val onDone: () -> Unit,
    private val changed: Int,
    private val variant: Int,
) : (Any?, Any?) -> Unit {
    /**
     * The second argument is ignored. Both variants pass the same six callbacks and nav, and only
     * the target differs.
     */
    override fun invoke(composer: Any?, flags: Any?) {
        when (variant) {
            0 -> {
                // Bit 0 of the captured changed flags is forced on before they are passed on.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                HomeScreen(
                    nav,
                    onBack,
                    onOpen,
                    onSelect,
                    onChange,
                    onDone,
                    composer as ComposerImpl,
                    updateChangedFlags,
                )
            }

            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                App(
                    nav,
                    onBack,
                    onOpen,
                    onSelect,
                    onChange,
                    onDone,
                    composer as ComposerImpl,
                    updateChangedFlags,
                )
            }
        }
    }
}
