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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calralin.mmd.components.text.TextMMD

/** Text sizes. */
object Type {
    val Small = 16.sp
    val Label = 20.sp
    val Button = 20.sp
}

/** Spacing. */
object Space {
    /** The inset of rows from the screen's edges. */
    val Margin = 16.dp
    /** The room right of the page bar. */
    val GutterEnd = 4.dp
}

/** A black rule under a row; 0 dp is a hairline. */
@Composable
fun RowDivider(thickness: Dp = 2.dp) {
    HorizontalDivider(thickness = thickness, color = Color.Black)
}

/** A solid outline while [enabled], a dashed one when not. */
fun Modifier.outline(enabled: Boolean, width: Dp = 2.dp, shape: RoundedCornerShape): Modifier =
    if (enabled) border(width, Color.Black, shape)
    else drawBehind { OutlineOrPlacementLambda(width.value, shape)(this) }

/** A wide button, filled black when [primary]; disabled it is outlined dashed. */
@Composable
fun BigButton(
    label: String,
    primary: Boolean = true,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    val filled = primary && enabled
    Box(
        modifier.fillMaxWidth().heightIn(min = 52.dp)
            .then(if (filled) Modifier.background(Color.Black, shape) else Modifier.outline(enabled, shape = shape))
            .clickable(remember { MutableInteractionSource() }, null, enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        TextMMD(label, Modifier.padding(12.dp), color = if (filled) Color.White else if (enabled) Color.Black else Grey,
            fontSize = Type.Button, fontWeight = FontWeight.Bold, maxLines = 1, style = MaterialTheme.typography.titleMedium)
    }
}

/** A row that opens something: its [label], a [value] on the right and a chevron. */
@Composable
fun ListRow(label: String, value: String?, chevron: Boolean, height: Dp?, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = height ?: 64.dp)
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onClick)
            .padding(start = Space.Margin, end = Space.Margin),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextMMD(label, Modifier.weight(1f), fontSize = Type.Label, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium)
        if (value != null) TextMMD(value, Modifier.padding(start = 8.dp), fontSize = Type.Label,
            fontWeight = FontWeight.Bold, maxLines = 1, style = MaterialTheme.typography.titleMedium)
        if (chevron) Chevron(Modifier.padding(start = 12.dp).size(8.dp, 14.dp))
    }
    RowDivider(0.dp)
}

/** A line of small centred text that keeps its place while empty. */
@Composable
fun StatusLine(text: String) {
    TextMMD(text, Modifier.fillMaxWidth().padding(top = 10.dp), fontSize = Type.Small, textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge)
}

/** A [label] over its [value]. */
@Composable
fun Fact(label: String, value: String) {
    Column(Modifier.fillMaxWidth().padding(horizontal = Space.Margin, vertical = 8.dp)) {
        TextMMD(label, color = Grey, fontSize = Type.Small, style = MaterialTheme.typography.bodyLarge)
        TextMMD(value, fontSize = Type.Label, style = MaterialTheme.typography.titleMedium)
    }
}

@Composable
fun RadioCircle(selected: Boolean, modifier: Modifier) {
    Canvas(modifier) { CanvasOrPrefsLambda(0, selected)(this) }
}

/** The screen's title, with a back key when [onBack] is given and [actions] on the right; a
 *  [HeaderNotice] takes the title's place while it is set. */
@Composable
fun Header(title: String, onBack: (() -> Unit)? = null, actions: @Composable () -> Unit = {}) {
    Row(
        Modifier.fillMaxWidth().statusBarsPadding().height(64.dp).padding(start = if (onBack == null) Space.Margin else 0.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) BackSlot(onBack)
        TextMMD(HeaderNotice.text ?: title, Modifier.weight(1f), fontSize = 26.sp, fontWeight = FontWeight.Bold,
            maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleLarge)
        actions()
    }
    RowDivider()
}

/** A word key in the header. */
@Composable
fun HeaderButton(text: String, onClick: () -> Unit) {
    Key(text, Modifier.padding(horizontal = 4.dp), false, onClick = onClick)
}
