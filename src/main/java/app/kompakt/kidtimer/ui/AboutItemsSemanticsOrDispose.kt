/*
 * Holds three callbacks selected by kind. Id 0 fills the about page's PagedScope: fixed items,
 * one keyed row per Document entry, then the coffee row and thanks. Id 1 sets an item's content
 * description and marks it disabled unless the stored function returns true. Any other id
 * registers a disposal hook that drops a row from a shared map.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.contentDescription

class AboutItemsSemanticsOrDispose(
  private val first: Any,
  private val second: Any,
  private val kind: Int,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    when(kind) {
      0-> {
        val version = first as String
        val nav = second as Nav
        val scope = p1 as PagedScope
        // These fixed items carry no key, so their position in the list identifies them.
        scope.item(content = aboutApp)
        scope.item(content = VersionOrNoteItem(version, 0))
        scope.item(content = aboutMadeBy)
        scope.item(content = aboutQuestions)
        scope.item(content = aboutPrivacy)
        scope.item(content = aboutLeave)
        scope.item(content = aboutSounds)
        for (document in Document.entries) {
          // Document rows are keyed by enum name, so each row keeps its identity if entries are
          // reordered.
          scope.item(document.name, content = DocumentCoffeeOrVoicesItem(0, document, nav))
        }
        scope.item(content = CoffeeRowOrKeypadItem(0, nav))
        scope.item(content = aboutThanks)
        return Unit
      }
      1 -> {
        val description = first as String
        val enabled = second as Function0<*>
        val semantics = p1 as SemanticsConfiguration
        semantics.contentDescription = description
        // Only a Boolean true counts as enabled. Any other result, null included, sets Disabled.
        if (enabled.invoke() != true) {
          semantics.set(SemanticsProperties.Disabled, Unit)
        }
        return Unit
      }
      else -> {
        val rows = first as HashMap<Any?, PagedScope.Row>
        val row = second as PagedScope.Row
        return (p1 as DisposableEffectScope).onDispose {
          // Removes the first map entry whose value is this row once its effect is disposed.
          rows.values.remove(row)
        }
      }
    }
  }
}
