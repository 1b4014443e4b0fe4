/*
 * Shows the Done BigButton with fixed padding and a 56 dp height, handing the chosen total to
 * lengthDoneAction.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R

// The Done button under the length picker, enabled once the length is above zero.
class LengthDoneButton(private val total: Int, private val nav: Nav) {
    @Composable
    operator fun invoke() {
        // A total of 0 or below disables it, while 90 enables it.
        val enabled = total > 0
        // Keying on total keeps the click from sending a stale length.
        val onClick = remember(total, nav) { { lengthDoneAction(total, nav) } }
    BigButton(
        stringResource(R.string.done), true,
        Modifier.padding(horizontal = 12.dp, vertical = 14.dp).height(56.dp),
        enabled, onClick
    )
    }
}
