package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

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
) : @Composable () -> Unit {
    /**
     * Both variants pass the same six callbacks and nav, and only
     * the target differs.
     */
    @Composable
    override fun invoke() {
        when (variant) {
            0 -> {
                HomeScreen(
                    nav,
                    onBack,
                    onOpen,
                    onSelect,
                    onChange,
                    onDone,
                )
            }

            else -> {
                App(
                    nav,
                    onBack,
                    onOpen,
                    onSelect,
                    onChange,
                    onDone,
                )
            }
        }
    }
}
