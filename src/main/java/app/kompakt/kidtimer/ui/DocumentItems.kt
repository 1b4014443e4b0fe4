/*
 * Fills a document page with its blocks, each keyed by index. The English note is added only when
 * first is false.
 */
package app.kompakt.kidtimer.ui

class DocumentItems(
  private val first: Boolean,
  private val blocks: List<Doc.Block>,
  private val version: String,
) : Function1<PagedScope, Unit> {
  override fun invoke(p1: PagedScope): Unit {
    if (!first) p1.item("english", content = VersionItem(version, 1))
    for ((i, value) in blocks.withIndex()) {
      // Keys run "b0", "b1" and so on, so they stay unique within one page.
      p1.item("b$i") { DocBlock(value) }
    }
    return Unit
  }
}
