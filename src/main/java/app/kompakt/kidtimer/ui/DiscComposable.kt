package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.kompakt.kidtimer.model.Dial

private class DiscComposable(
    private val dial: Dial,
    private val timeMs: Long,
    private val modifier: Modifier,
    private val showNumbers: Boolean,
    private val picture: Picture?,
    private val changed: Int,
) : (Composer?, Int) -> Unit {
    override fun invoke(
        composer: Composer?,
        force: Int,
    ) {
        // Re-runs Disc with the captured arguments. The low bit is set in the changed flags on
        // every call, and the force argument is not read.
        Disc(dial, timeMs, modifier, showNumbers, picture, composer, updateChangedFlags(changed or 1))
    }
}
