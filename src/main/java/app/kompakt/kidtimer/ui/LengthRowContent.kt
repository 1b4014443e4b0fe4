/*
 * Lays out a centered minutes part, a bold colon and a seconds part, all tinted with ink and
 * labeled with unit strings from resources.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.kompakt.kidtimer.R

// Minutes and seconds of the timer length side by side, read out as one merged
// spoken text; minutes take room for three digits once they pass two.
class LengthRowContent(
    private val said: String,
    private val min: String,
    private val ink: Color,
    private val sec: String,
) {
    @Composable
    operator fun invoke() {
                // The children collapse into one semantics node whose properties come from
                // DiscContentDescription, rebuilt only when said changes.
                val discRow = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 6.dp)
                    .semantics(
                        mergeDescendants = true,
                        properties = remember(said) { DiscContentDescription(said) }
                    )
                Row(discRow, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                    // For example min "125" has length 3 and gets "000", while "5" or "45" get
                    // "00"; seconds always get "00".
                    val minPad = if (min.length > 2) "000" else "00"
                    // Minutes are handed Alignment.End and seconds Alignment.Start, on either side
                    // of the colon.
                    LengthPart(min, minPad, stringResource(R.string.unit_min), ink, Alignment.End)
                    // The explicit 52 sp size and bold weight override those of titleLarge.
                    Text(":", color = ink, style = MaterialTheme.typography.titleLarge,
                        fontSize = 52.sp, fontWeight = FontWeight.Bold)
                    LengthPart(sec, "00", stringResource(R.string.unit_sec), ink, Alignment.Start)
                }
        }
}
