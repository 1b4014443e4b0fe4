package app.kompakt.kidtimer.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The screens of the app. */
sealed class Screen {
    data object Home : Screen()
    data object NewTimer : Screen()
    data object Length : Screen()
    data object Name : Screen()
    data object Sound : Screen()
    data object Character : Screen()
    data object About : Screen()
    data object Coffee : Screen()
    data class Doc(val document: Document) : Screen()
}

/** The back stack of screens, Home at its bottom, with the name and length being typed. */
class Nav {
    val stack = mutableStateListOf<Screen>(Screen.Home)
    /** The name for the next timer; empty takes the store's next name. */
    var name by mutableStateOf("")
    /** The digits typed on the length screen. */
    var typed by mutableStateOf("")

    fun open(screen: Screen) {
        stack.add(screen)
    }

    /** Closes the top screen; false when only Home is left. */
    fun back(): Boolean {
        if (stack.size <= 1) return false
        stack.removeAt(stack.lastIndex)
        return true
    }
}

/** A short message the header shows in place of its title while it is set. */
object HeaderNotice {
    var text by mutableStateOf<String?>(null)
    val main = Handler(Looper.getMainLooper())
    val clear = Runnable { text = null }
}
