/*
 * Picks the QrCode, Chevron or Dotted composable by kind and passes each the same stored
 * modifier.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class QrCodeChevronOrDottedContent(
  private val modifier: Modifier,
  private val kind: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke(): Unit {
    when(kind) {
      0->  QrCode(modifier)
      1 -> Chevron(modifier)
      else-> Dotted(modifier)
    }
  }
}
