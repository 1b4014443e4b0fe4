/*
 * Maps one integer id to a no-argument action on the shared Nav. Most ids step back, and the
 * others open a fixed screen or edit the typed text.
 */
package app.kompakt.kidtimer.ui

class NavAction(
  private val kind: Int,
  private val nav: Nav,
) : Function0<Unit> {
  override fun invoke(): Unit {
    when(kind) {
      0-> {
        nav.back()
      }
      1-> {
        nav.back()
      }
      2-> {
        nav.back()
      }
      3-> {
        nav.back()
      }
      4-> nav.open(Screen.Coffee)
      5-> {
        nav.back()
      }
      6-> {
        nav.back()
      }
      7-> {
        nav.back()
      }
      8-> {
        nav.back()
      }
      9-> {
        nav.back()
      }
      10-> nav.open(Screen.NewTimer)
      11-> nav.open(Screen.About)
      // dropLast(1) on empty typed text leaves it empty, so pressing delete repeatedly is
      // harmless.
      12 -> nav.typed = nav.typed.dropLast(1)
      // Typed text is cleared before the length screen opens, so that screen starts with no
      // digits.
      13 -> { nav.typed = ""; nav.open(Screen.Length) }
      14-> nav.open(Screen.Name)
      15-> nav.open(Screen.Sound)
      else-> nav.open(Screen.Character)
    }
  }
}

/** Runs the [NavAction] action [id] on [nav]. */
fun navAction(id: Int, nav: Nav) = NavAction(id, nav)()
