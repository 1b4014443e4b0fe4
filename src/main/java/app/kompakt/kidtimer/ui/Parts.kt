/*
 * Compose building blocks: a rounded key that acts as a button or radio option, a 4 x 3 digit
 * keypad, a whole-row switch and an outlined number field. The key, keypad cells and switch row
 * each remember their own interaction source and pass indication = null, so taps show no ripple,
 * while a semantics role tells accessibility services what kind of control each is.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource

import app.kompakt.kidtimer.R

import com.calralin.mmd.components.switcher.SwitchMMD
import com.calralin.mmd.components.text.TextMMD

/**
 * Mid grey used for the TextBox hint.
 */
val Grey = Color(0xFF8A8A8A)

/** A rounded key, filled black or outlined; it acts as a radio button when [selected] is given. */
@Composable
fun Key(label: String, modifier: Modifier, filled: Boolean, selected: Boolean? = null, onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    val src = remember { MutableInteractionSource() }
    // Fill and click behaviour are picked independently: filled gives a black background with
    // white text, otherwise outline draws the shape; a non-null selected makes a radio option
    // reporting that state, null a plain button.
    Box(
        modifier = modifier
            .height(52.dp)
            .then(if (filled) Modifier.background(Color.Black, shape) else Modifier.outline(true, shape = shape))
            .then(if (selected != null) Modifier.selectable(selected, src, indication = null, role = Role.RadioButton, onClick = onClick)
            else Modifier.clickable(interactionSource = src, indication = null, role = Role.Button, onClick = onClick)),
        contentAlignment = Alignment.Center,
    ) {
        // One line only, so a long label cannot wrap within the fixed 52 dp height.
        TextMMD(
            label,
            color = if (filled) Color.White else Color.Black,
            fontSize = Type.Button,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/** A 4 x 3 keypad: 1 to 9, then a blank, 0 and a drawn delete key. */
@Composable
fun Keypad(onDigit: (Int) -> Unit, onDelete: () -> Unit, modifier: Modifier, rowHeight: Dp) {
    // -1 marks the blank slot, -2 the delete key
    val rows = listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9), listOf(-1, 0, -2))
    // Read here in composable scope, because the semantics block below is not composable and
    // cannot call stringResource.
    val deleteDesc = stringResource(R.string.delete)
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp),
    ) {
        // Each cell has weight 1, so it gets a third of the width left after the 24 dp side
        // padding, and rowHeight as its height.
        rows.forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                row.forEach { key ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(rowHeight)
                            .then(if (key == -1) Modifier else {
                                // This remember is bound to its position in composition; it stays
                                // with the same cell because rows never changes, so each non-blank
                                // cell reaches it in the same order every time.
                                val src = remember { MutableInteractionSource() }
                                Modifier.clickable(interactionSource = src, indication = null, role = Role.Button) {
                                    if (key == -2) onDelete() else onDigit(key)
                                }
                            })
                            .semantics(mergeDescendants = false) {
                                // Digits are announced by their value and -2 by the localized
                                // delete text; the blank slot gets neither a description nor a
                                // click handler.
                                when { key >= 0 -> contentDescription = key.toString(); key == -2 -> contentDescription = deleteDesc }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (key >= 0) TextMMD(
                            key.toString(),
                            fontSize = 32.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        else if (key == -2) DeleteKey()
                    }
                }
            }
        }
    }
}

/**
 * Draws the delete glyph: an outline shaped like a tag pointing left, with a cross inside near its
 * point.
 */
@Composable
private fun DeleteKey() {
    val n = Color.Black
    Canvas(Modifier.size(34.dp, 24.dp)) {
        val envelope = Path().apply {
            moveTo(0f, size.height / 2)
            lineTo(size.height / 2, 0f)
            lineTo(size.width, 0f)
            lineTo(size.width, size.height)
            lineTo(size.height / 2, size.height)
            close()
        }
        // Stroke and line widths are raw pixels, not dp, so the strokes get relatively thinner on
        // denser screens.
        drawPath(envelope, n, style = Stroke(width = 2.5f))
        val cx = size.height / 2
        val cy = size.height / 2
        // The cross is centred a half-height from the left, each arm reaching 0.42 of a
        // half-height; at 24 dp that is about 5 dp, so it spans roughly 7 to 17 dp on both axes.
        val c = size.height / 2 * 0.42f
        drawLine(n, Offset(cx - c, cy - c), Offset(cx + c, cy + c), strokeWidth = 2.5f)
        drawLine(n, Offset(cx + c, cy - c), Offset(cx - c, cy + c), strokeWidth = 2.5f)
    }
}

/** Label left, switch right; the whole row toggles. */
@Composable
fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    val src = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 74.dp)
            .toggleable(value = checked, interactionSource = src, indication = null, role = Role.Switch, onValueChange = onChange)
            .padding(start = Space.Margin, end = Space.Margin),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextMMD(
            label,
            modifier = Modifier.weight(1f).padding(vertical = 12.dp),
            fontSize = Type.Label,
            style = MaterialTheme.typography.titleMedium,
        )
        // No change handler is given to the switch, so onChange is reached only through the row's
        // toggleable, and a tap anywhere on the row flips the value.
        SwitchMMD(checked, onCheckedChange = null)
    }
    // The divider is emitted after the Row, outside the toggleable area, so it is not part of the
    // tap target.
    RowDivider(0.dp)
}

/** A rounded, outlined number field that takes focus when first shown. */
@Composable
fun TextBox(value: String, onValueChange: (String) -> Unit, hint: String, onDone: () -> Unit) {
    val focus = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the box enters composition; the effect runs
    // after the focusRequester modifier below is attached.
    LaunchedEffect(Unit) { focus.requestFocus() }
    Box(
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 16.dp).height(52.dp)
            .border(2.25.dp, Color.Black, RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The hint is stacked under the text field in the same Box and disappears as soon as value
        // has any character.
        if (value.isEmpty()) TextMMD(
            hint,
            color = Grey,
            fontSize = Type.Label,
            style = MaterialTheme.typography.titleMedium,
        )
        // The number keyboard type only picks the soft keyboard; it does not stop other characters
        // reaching onValueChange, so any filtering is the caller's.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            textStyle = MaterialTheme.typography.titleMedium.copy(color = Color.Black, fontSize = Type.Label),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onDone() }),
            singleLine = true,
            cursorBrush = SolidColor(Color.Black),
            modifier = Modifier.fillMaxWidth().focusRequester(focus).semantics(mergeDescendants = false) {
                // The hint doubles as the field's description, so it is still announced once text
                // replaces the visible hint.
                contentDescription = hint
            },
        )
    }
}
