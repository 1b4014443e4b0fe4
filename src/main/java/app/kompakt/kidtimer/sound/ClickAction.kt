package app.kompakt.kidtimer.sound

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.ui.Document
import app.kompakt.kidtimer.ui.NameDoneAction
import app.kompakt.kidtimer.ui.Nav
import app.kompakt.kidtimer.ui.Screen

/**
 * Click actions by [kind]: 0 opens the coffee address in a browser, and where none can, sets
 * the state so the "no browser" line shows; 2 opens a document's page; any other keeps the typed
 * name as [NameDoneAction] does.
 */
class ClickAction(private val kind: Int, private val first: Any, private val second: Any) : () -> Unit {
    constructor(context: Context, state: MutableState<Boolean>) : this(0, context, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val context = first as Context
                val open = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.coffee_address)))
                (second as MutableState<Boolean>).value = runCatching { context.startActivity(open) }.isFailure
            }
            2 -> (first as Nav).open(Screen.Doc(second as Document))
            else -> NameDoneAction(first as Nav, second as MutableState<String>)()
        }
    }
}

/** Runs the [ClickAction] action [id] on [nav] with [value]. */
fun clickAction(id: Int, nav: Nav, value: Any) = ClickAction(id, nav, value)()
