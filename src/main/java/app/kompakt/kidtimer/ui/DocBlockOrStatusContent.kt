/*
 * Renders a document block when kind is 0, and otherwise a status line from the stored string.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

class DocBlockOrStatusContent(
  private val value: Any,
  private val kind: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke(): Unit {
    when(kind) {
      0->  DocBlock(value as Doc.Block)
      else-> StatusLine(value as String)
    }
  }
}
