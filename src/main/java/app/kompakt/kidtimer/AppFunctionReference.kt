package app.kompakt.kidtimer

import android.view.FocusFinder
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View

import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.runtime.`RecomposeScopeImpl$end$1$2`
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.requestInteropFocus
import androidx.compose.ui.focus.toAndroidFocusDirection
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.text.input.CommitTextCommand

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.InternalCompletionHandler

// Function reference whose behaviour is selected by classId.
public class AppFunctionReference(
  defaultArity: Int,
  receiver: Any?,
  owner: Class<*>,
  name: String,
  signature: String,
  flags: Int,
  private val `classId`: Int
) : FunctionReferenceImpl(defaultArity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {
  /**
   * classId selects the behaviour. Any value other than 0 to 3 treats the receiver as a completion
   * handler and p1 as a nullable Throwable.
   */
  public override fun invoke(p1: Any?): Any? = when (classId) {
  0-> {
    val holders = receiver as SaveableStateHolderImpl
    // The key must not be null; a null p1 throws here.
    val key = p1!!
    val holder = holders.registryHolders[key]
    // A key with a live holder only stops saving, while a key without one has its stored state
    // dropped.
    if (holder != null) {
      holder.shouldSave = false
    } else {
      holders.savedStates.remove(key)
    }
    Unit
  }
  1-> {
    val keyEvent = p1 as androidx.compose.ui.input.key.KeyEvent
    val nativeKeyEvent = keyEvent.nativeKeyEvent
    val input = receiver as TextFieldKeyInput
    // Only key-down events carrying a printable character become typed text; everything else falls
    // through to the key mapping below.
    val command = if (nativeKeyEvent.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(nativeKeyEvent.unicodeChar)) {
      val keyCombiner = input.keyCombiner
      val unicodeChar = nativeKeyEvent.unicodeChar
      val codePoint: Int? = if ((unicodeChar and KeyCharacterMap.COMBINING_ACCENT) != 0) {
        // Dead key: remember it and combine it with the next character.
        keyCombiner.deadKeyCode = unicodeChar and KeyCharacterMap.COMBINING_ACCENT_MASK
        null
      } else {
        val deadKeyCode = keyCombiner.deadKeyCode
        if (deadKeyCode != null) {
          keyCombiner.deadKeyCode = null
          // getDeadChar returns 0 when the accent cannot combine with this character; the plain
          // character is then committed and the accent is discarded.
          KeyCharacterMap.getDeadChar(deadKeyCode, unicodeChar).takeIf { it != 0 } ?: unicodeChar
        } else {
          unicodeChar
        }
      }
      // appendCodePoint keeps characters above 0xFFFF intact, for example 0x1F600 becomes a
      // two-char surrogate pair.
      codePoint?.let { CommitTextCommand(StringBuilder().appendCodePoint(it).toString(), 1) }
    } else {
      null
    }
    val preparedSelectionState = input.preparedSelectionState
    val editable = input.editable
    var consumed = false
    if (command != null) {
      // A typed character in a non-editable field is left unconsumed.
      if (editable) {
        input.apply(listOf(command))
        preparedSelectionState.cachedX = null
        consumed = true
      }
    } else if (keyEvent.type == KeyEventType.KeyDown) {
      val keyCommand = input.keyMapping.map(keyEvent)
      if (keyCommand != null) {
        // Key commands are numbered from 1 in declaration order.
        val commandId = keyCommand.ordinal + 1
        // Commands 18..25 and 44..48 change the text.
        val editsText = when (commandId) {
          in 18..25, in 44..48 -> true
          else -> false
        }
        // Caret and selection commands run in any field; text-changing commands need an editable
        // one.
        if (!editsText || editable) {
          val handled = Ref.BooleanRef()
          handled.element = true
          val action = `RecomposeScopeImpl$end$1$2`(commandId, input, handled)
          val layoutResult = input.state.layoutResult
          val value = input.value
          val selection = TextFieldPreparedSelection(value, input.offsetMapping, layoutResult, preparedSelectionState)
          action.invoke(selection)
          // onValueChange fires only when the text or the selection actually changed.
          if (selection.selection != value.selection || selection.annotatedString != value.annotatedString) {
            input.onValueChange(value.copy(annotatedString = selection.annotatedString, selection = selection.selection))
          }
          input.undoManager?.forceNextSnapshot = true
          // handled starts true, so the key counts as consumed unless the action clears it.
          consumed = handled.element
        }
      }
    }
    consumed
  }
  2-> {
    @Suppress("UNCHECKED_CAST")
    val listener = p1 as () -> Unit
    val endApplyChangesListeners = (receiver as AndroidComposeView).endApplyChangesListeners
    // A listener is added at most once.
    if (!endApplyChangesListeners.contains(listener)) {
      endApplyChangesListeners.add(listener)
    }
    Unit
  }
  3-> {
    val direction = p1 as FocusDirection
    val view = receiver as AndroidComposeView
    var moved = false
    // Enter and Exit are not handled here and report no move.
    if (direction != FocusDirection.Enter && direction != FocusDirection.Exit) {
      val androidDirection = toAndroidFocusDirection(direction)
        ?: throw IllegalStateException("Invalid focus direction")
      val focusRect = view.onFetchFocusRect()?.toAndroidRect()
      val finder = FocusFinder.getInstance()
      // Without a focus rectangle the search starts from the focused view; otherwise it starts
      // from that rectangle.
      val next: View? = if (focusRect == null) {
        finder.findNextFocus(view, view.findFocus(), androidDirection)
      } else {
        finder.findNextFocusFromRect(view, focusRect, androidDirection)
      }
      if (next != null) {
        moved = next.requestInteropFocus(androidDirection, focusRect)
      }
    }
    moved
  }
  else -> {
    (receiver as InternalCompletionHandler).invoke(p1 as Throwable?)
    Unit
  }
  }
}
