/*
 * Fills a document page with its blocks, each keyed by index. The English note is added only when
 * english is false.
 */
package app.kompakt.kidtimer.ui

class DocumentItems(
  private val english: Boolean,
  private val blocks: List<Doc.Block>,
  private val note: String,
) : Function1<PagedScope, Unit> {
  override fun invoke(scope: PagedScope): Unit {
    if (!english) scope.item("english", content = VersionOrNoteItem(note, 1))
    for ((i, value) in blocks.withIndex()) {
      // Keys run "b0", "b1" and so on, so they stay unique within one page.
      scope.item("b$i") { DocBlock(value) }
    }
    return Unit
  }
}
