package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.State
import app.kompakt.kidtimer.KidActivity
import app.kompakt.kidtimer.ring.Ringer
import kotlin.jvm.internal.Ref

/** Small shared callbacks, picked by [kind]. */
class PictureLambda(private val kind: Int, private val value: Any) : Function0<Any?> {
  override fun invoke(): Any? {
    // kind fixes the type of value. A mismatch throws ClassCastException.
    when (kind) {
      0 -> return (value as Picture).bounds

      1 -> {
        Ringer.stop(value as KidActivity)
        return Unit
      }

      // This throws if the state holds something other than a BarPlace.
      2 -> return (value as State<*>).value as BarPlace
      3 -> return (value as ScrollState).maxValue
      else -> {
        (value as Ref.FloatRef).element = 0f
        // Every unlisted id resets the drag total.
        return Unit
      }
    }
  }
}
