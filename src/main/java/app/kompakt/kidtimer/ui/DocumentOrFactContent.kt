/*
 * Shows a DocumentScreen for a document and Nav when kind is 0. Otherwise it shows a Fact from
 * two strings.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

class DocumentOrFactContent(
  private val first: Any,
  private val second: Any,
  private val kind: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke(): Unit {
    when(kind) {
      0-> DocumentScreen(first as Document, second as Nav)
      else-> Fact(first as String, second as String)
    }
  }
}
