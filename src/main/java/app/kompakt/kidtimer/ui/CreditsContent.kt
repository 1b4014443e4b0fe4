package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class CreditsContent(
    private val `$changed`: Int,
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        // Unlike the others here, Credits takes the flags before the composer.
        Credits(updateChangedFlags(`$changed` or 0x1), composer)
    }
}
