package app.kompakt.kidtimer.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

/** Vertical swipes turn pages: swiping up runs [ahead], swiping down
 *  runs [previous]. */
suspend fun pageSwipeGestures(
  scope: PointerInputScope,
  ahead: MutableState<() -> Unit>,
  previous: MutableState<() -> Unit>,
) = with(scope) {
  // The running total lives in a ref so all drag callbacks share it.
  val d = Ref.FloatRef()
  // A swipe only counts once the whole drag covers 24dp.
  val slop = 24.dp.toPx()
  // Upward drags give negative dy, so a total under -slop runs ahead. Totals within ±slop do
  // nothing.
  detectVerticalDragGestures(
    onDragStart = { d.element = 0f },
    onDragEnd = { if(d.element < -slop) ahead.value() else if(d.element > slop) previous.value() },
    onDragCancel = { d.element = 0f },
  ) { change, dy ->
    change.consume()
    // Net distance, so dragging back cancels out.
    d.element += dy
  }
}
