/*
 * Displays the version string either as a labelled Fact row or, for any other id, as a note block.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.kompakt.kidtimer.R

class VersionOrNoteItem(
  private val version: String,
  private val kind: Int,
) : ItemContent {
  @Composable
  override fun invoke(): Unit {
    when(kind) {
    0-> Fact(stringResource(R.string.about_version), version)
      else-> DocBlock(Doc.Block.Note(version))
    }
  }
}
