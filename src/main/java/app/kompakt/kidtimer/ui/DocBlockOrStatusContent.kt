/*
 * Renders a document block when classId is 0, and otherwise a status line from the stored string.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

class DocBlockOrStatusContent(
  private val value: Any,
  private val classId: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke(): Unit {
    when(classId) {
      0->  DocBlock(value as Doc.Block)
      else-> StatusLine(value as String)
    }
  }
}
