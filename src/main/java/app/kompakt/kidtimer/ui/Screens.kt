/*
 * Builds the timer app's Compose screens: home, new-timer setup, length entry, name, sound and
 * character, plus the small drawn keys and the volume controls they share. Each screen is a
 * full-size Column with a Header on top and a PagedColumn whose items come from a builder called
 * with the paging scope. Timers and preferences come from KidTimerApp.store flows through
 * collectAsState, so any store change recomposes the screens that read them. The timer list reads
 * Ringer's ringing set to choose which timer drives its clock, and the sound and character screens
 * hold a preview effect for as long as they stay on screen.
 */
package app.kompakt.kidtimer.ui

import android.content.res.Resources
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.LongState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.kidtimer.KidTimerApp
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.model.Store
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.ring.Ringer
import com.calralin.mmd.components.text.TextMMD
import java.text.NumberFormat
import kotlinx.coroutines.delay

/**
 * Height of one setup row, the same 56 dp as the touch area of CancelKey and WordKey.
 */
internal val SETUP_ROW = 56.dp
/**
 * Width of a character tile, and also the width its label must fit in before CharacterTile shrinks
 * the font.
 */
internal val TILE = 108.dp


/**
 * With no timers, home shows the new-timer setup in place of an empty list, so a first start needs
 * no extra screen.
 */
@Composable internal fun HomeScreen(
  nav: Nav, onStart: () -> Unit,
  onShow: (Timer) -> Unit, onAdd: (Timer) -> Unit,
  onCancel: (Timer) -> Unit, onStop: () -> Unit,
) {
  val timers by KidTimerApp.store.timers.collectAsState()
  Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
    // rememberUpdatedState hands the header slot a State that always holds the latest timer list,
    // even though the slot is built inside the actions lambda.
    Header(stringResource(R.string.label), actions = {
      HomeScreenSlot(0, nav, rememberUpdatedState(timers))()
    })
    if (timers.isEmpty()) NewTimer(nav, onStart)
    else TimerList(timers, onShow, onAdd, onCancel, onStop)
  }
}

/**
 * The same setup as home's empty case, but with a back action in the header.
 */
@Composable internal fun NewTimerScreen(nav: Nav, onStart: () -> Unit) {
  Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
    Header(stringResource(R.string.new_timer), { nav.back() })
    NewTimer(nav, onStart)
  }
}

// The setup of the next timer: its length, name, character and sound, then start.
@Composable internal fun ColumnScope.NewTimer(nav: Nav, onStart: () -> Unit) {
  val res = LocalContext.current.resources
  val prefs = KidTimerApp.store.values.collectAsState()
  val timers = KidTimerApp.store.timers.collectAsState()
  // weight(1f) gives the pages the height left under the header, which is why NewTimer needs the
  // ColumnScope receiver.
  PagedColumn(Modifier.fillMaxWidth().weight(1f)) {
    CutDrawingOrNewTimerItems(prefs, res, nav, timers, onStart, 1)(it)
  }
}

// Whole minutes read as minutes, less than a minute as seconds, anything else as m:ss.
internal fun lengthWords(res: Resources, lengthSecs: Int): String {
  // The whole-minute check comes first, so 0 reads as zero minutes, 120 as two minutes, 45 as 45
  // seconds and 95 as "1:35".
  val seconds = lengthSecs % 60
  return when {
    seconds == 0 -> res.getString(R.string.length_min, lengthSecs / 60)
    lengthSecs < 60 -> res.getString(R.string.length_sec, lengthSecs)
    else -> "%d:%02d".format(lengthSecs / 60, seconds)
  }
}

/**
 * The level is counted in tenths, so 7 becomes 0.7 and is shown as 70% in the locale's format; 10
 * gives 100%.
 */
internal fun percent(level: Int): String = NumberFormat.getPercentInstance().format(level / 10.0)

// Tabular figures, so digits keep their width while they change.
fun TextStyle.tabular(): TextStyle = copy(fontFeatureSettings = "tnum")

// The clock for a running timer: read every [every] ms until [until] has passed.
@Composable private fun ticking(key: Any?, until: Long, every: Long = 1000L, read: () -> Long): Long {
  // The first read happens when the key first appears or changes, so a new key starts from the
  // current time and not from the old value.
  var now by remember(key) { mutableStateOf(read()) }
  // The loop waits one interval before each read and stops once the read time reaches until; from
  // then on the value stays fixed, and an until already past gives no ticks at all.
  LaunchedEffect(key, every, until) {
    while (now < until) {
      delay(every)
      now = read()
    }
  }
  return now
}

@Composable internal fun ColumnScope.TimerList(
  timers: List<Timer>, onShow: (Timer) -> Unit, onAdd: (Timer) -> Unit,
  onCancel: (Timer) -> Unit, onStop: () -> Unit,
) {
  val context = LocalContext.current
  val ringingState = Ringer.ringing.collectAsState()
  val ringing by ringingState
  // The first timer not ringing sets the pace; with none running a minute clock is enough.
  val inUse = timers.firstOrNull { it.id !in ringing }
  val now = if (inUse != null) {
    // Pairing the id with endsAt restarts the clock whenever time is added, since a new end time
    // would otherwise leave the loop stopped or stopping at the old one.
    ticking(inUse.id to inUse.endsAt, inUse.endsAt) { System.currentTimeMillis() }
  } else minuteClock()
  // The format follows the device's 12 or 24 hour setting.
  val timeFormat = android.text.format.DateFormat.getTimeFormat(context)
  val prefs by KidTimerApp.store.values.collectAsState()
  val showChildren = stringResource(R.string.show_children)
  PagedColumn(Modifier.fillMaxWidth().weight(1f)) {
    TimerItems(timers, timeFormat, ringingState, showChildren, onShow, onStop, onAdd, onCancel, now)(it)
  }
  // With last set, the volume row draws its divider above itself and closes off the list.
  VolumeRow(prefs.volume, last = true)
}

// Minutes and seconds, each a part of the typed digits, with a digit pad below.
@Composable internal fun LengthScreen(nav: Nav) {
  val res = LocalContext.current.resources
  // The typed digits fill from the right: "130" pads to "0130" and reads 1 minute 30 seconds.
  // Nothing is cut off, so "12345" gives 123 minutes, and seconds can read up to 99.
  val padded = nav.typed.padStart(4, '0')
  // With nothing typed, the padding gives "0000", the minutes trim to nothing and fall back to
  // "0", and the grey color marks the empty state.
  val minutes = padded.dropLast(2).trimStart('0').ifEmpty { "0" }
  val seconds = padded.takeLast(2)
  val color = if (nav.typed.isEmpty()) Grey else Color.Black
  val total = Store.seconds(nav.typed)
  // Keyed on the digit strings, so the plural lookups run again only when a digit changes.
  val spoken = remember(minutes, seconds, res) {
    res.getQuantityString(R.plurals.minutes, minutes.toInt(), minutes.toInt()) + " " +
      res.getQuantityString(R.plurals.seconds, seconds.toInt(), seconds.toInt())
  }
  Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
    Header(stringResource(R.string.time), { nav.back() })
    PagedColumn(Modifier.fillMaxWidth()) {
      LengthItems(spoken, minutes, color, seconds, nav, total)(it)
    }
  }
}

// One part of the length: its digits over an invisible widest value that keeps the
// width steady, and a caption below.
@Composable internal fun LengthPart(
  digits: String, widest: String, caption: String, color: Color, alignment: Alignment.Horizontal,
) {
  Column(horizontalAlignment = alignment) {
    // The box aligns to the same edge as the column, so the digits sit flush with that edge of the
    // invisible widest text, which uses the same style and size.
    Box(contentAlignment = if (alignment == Alignment.End) Alignment.CenterEnd else Alignment.CenterStart) {
      TextMMD(widest, color = Color.Transparent, fontSize = 52.sp, fontWeight = FontWeight.Bold,
        maxLines = 1, style = MaterialTheme.typography.titleLarge.tabular())
      TextMMD(digits, color = color, fontSize = 52.sp, fontWeight = FontWeight.Bold,
        maxLines = 1, style = MaterialTheme.typography.titleLarge.tabular())
    }
    TextMMD(caption, color = Grey, fontSize = Type.Small, style = MaterialTheme.typography.bodyLarge)
  }
}

@Composable internal fun NameScreen(nav: Nav) {
  // Computed once, when the screen enters composition.
  val suggestion = remember { KidTimerApp.store.nextName() }
  // Starts from the name kept in nav; with no key it is not reset later if nav.name changes.
  val textState = remember { mutableStateOf(nav.name) }
  var text by textState
  Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
    Header(stringResource(R.string.name), { nav.back() }) {
      // The clear key appears only while there is text to clear.
      if (text.isNotEmpty()) CancelKey(stringResource(R.string.clear_typing_description)) { text = "" }
      HomeScreenSlot(1, nav, textState)()
    }
    // Keeps the typed name and returns.
    TextBox(text, { SmallCallbacks(5, textState)(it) }, suggestion, NameDoneAction(nav, textState))
  }
}

@Composable internal fun SoundScreen(nav: Nav) {
  val context = LocalContext.current
  val prefState = KidTimerApp.store.values.collectAsState()
  val prefs by prefState
  // The tunes are rendered ahead; leaving the screen stops the preview.
  DisposableEffect(Unit) { SoundEffects(context, 1)(this) as DisposableEffectResult }
  Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
    Header(stringResource(R.string.sound), { nav.back() })
    PagedColumn(Modifier.fillMaxWidth()) {
      PageItemsOrVoicesSwitch(context, prefState, 1)(it)
      // The volume row comes after the sound items, as the last entry of the pages.
      it.item { VolumeRow(prefs.volume) }
    }
  }
}

@Composable internal fun CharacterScreen(nav: Nav) {
  val context = LocalContext.current
  val prefs = KidTimerApp.store.values.collectAsState()
  // The calls are rendered ahead; leaving the screen stops the preview.
  DisposableEffect(Unit) { SoundEffects(context, 0)(this) as DisposableEffectResult }
  // One clock is shared by all the character items, so their motion stays in step.
  val clock = motionClock(true)
  Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
    Header(stringResource(R.string.character), { nav.back() })
    PagedColumn(Modifier.fillMaxWidth()) {
      ScreenCallbacks(clock, prefs, context, 0)(it)
    }
  }
}

// A picture in a square, filled when chosen, with its name below; a name too wide
// for the tile gets a smaller font, down to 12 sp.
@Composable internal fun CharacterTile(
  picture: Picture, selected: Boolean, clock: LongState, index: Int, onClick: () -> Unit,
) {
  val shape = RoundedCornerShape(14.dp)
  val label = stringResource(picture.label)
  val measurer = rememberTextMeasurer()
  val density = LocalDensity.current
  val base = MaterialTheme.typography.bodyLarge.copy(
    fontSize = 18.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
  // Measured with the same weight the tile will show, so a bold selected name is measured bold.
  val style = remember(label, base, density) {
    val width = with(density) { measurer.measure(label, base, softWrap = false, maxLines = 1).size.width.toDp() }
    // A name 144 dp wide at 18 sp scales to 108 / 144 × 18 = 13.5 sp; one 200 dp wide would scale
    // to 9.7 sp and is raised to 12 sp, where the ellipsis cuts off what still does not fit.
    if (width > TILE) base.copy(fontSize = (TILE / width * 18f).coerceAtLeast(12f).sp) else base
  }
  Column(
    Modifier.width(TILE)
      .selectable(selected, remember { MutableInteractionSource() }, null, role = Role.RadioButton, onClick = onClick)
      .semantics(mergeDescendants = true) {},
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Box(
      Modifier.size(72.dp)
        .then(if (selected) Modifier.background(Color.Black, shape) else Modifier.border(2.dp, Color.Black, shape))
        .padding(10.dp)
    ) {
      MovingPixelArt(picture, clock, index, Modifier.fillMaxSize(), selected)
    }
    TextMMD(label, Modifier.padding(top = 6.dp), textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis, maxLines = 1, style = style)
  }
}

@Composable internal fun CancelKey(description: String, onClick: () -> Unit) {
  // The touch area is 56 dp, while the drawn frame inside is 46 dp.
  Box(
    Modifier.size(56.dp)
      .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onClick)
      .semantics { contentDescription = description },
    contentAlignment = Alignment.Center,
  ) {
    Box(
      Modifier.size(46.dp).border(2.dp, Color.Black, RoundedCornerShape(12.dp)),
      contentAlignment = Alignment.Center,
    ) {
      Canvas(Modifier.size(20.dp)) {
        val stroke = 2.dp.toPx()
        // The two diagonals of the 20 dp canvas cross to form an X.
        drawLine(Color.Black, Offset.Zero, Offset(size.width, size.height), stroke)
        drawLine(Color.Black, Offset(size.width, 0f), Offset(0f, size.height), stroke)
      }
    }
  }
}

// A plus or minus key.
@Composable internal fun SignKey(plus: Boolean, enabled: Boolean, description: String, onClick: () -> Unit) {
  Box(
    Modifier.size(48.dp)
      .clickable(remember { MutableInteractionSource() }, null, enabled = enabled, role = Role.Button,
        onClick = onClick)
      .semantics { contentDescription = description },
    contentAlignment = Alignment.Center,
  ) {
    Box(
      Modifier.size(40.dp).outline(enabled, 2.dp, RoundedCornerShape(10.dp)),
      contentAlignment = Alignment.Center,
    ) {
      Canvas(Modifier.size(16.dp)) {
        val stroke = 2.dp.toPx()
        // The horizontal bar is always drawn; the plus key adds a vertical bar through the middle.
        drawLine(Color.Black, Offset(0f, size.height / 2), Offset(size.width, size.height / 2), stroke)
        if (plus) drawLine(Color.Black, Offset(size.width / 2, 0f), Offset(size.width / 2, size.height), stroke)
      }
    }
  }
}

@Composable internal fun WordKey(label: String, description: String, onClick: () -> Unit) {
  // The height is fixed, while the width follows the label plus 5 dp on each side and 10 dp of
  // inner padding.
  Box(
    Modifier.height(56.dp)
      .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onClick)
      .semantics { contentDescription = description }
      .padding(horizontal = 5.dp),
    contentAlignment = Alignment.Center,
  ) {
    Box(
      Modifier.height(46.dp).border(2.dp, Color.Black, RoundedCornerShape(12.dp)).padding(horizontal = 10.dp),
      contentAlignment = Alignment.Center,
    ) {
      TextMMD(label, fontSize = Type.Small, fontWeight = FontWeight.Bold, maxLines = 1,
        style = MaterialTheme.typography.titleMedium)
    }
  }
}

// The volume as ten steps, filled up to the level.
@Composable internal fun VolumeMeter(level: Int, modifier: Modifier) {
  Canvas(modifier) {
    val gap = 2.dp.toPx()
    // Nine gaps fit between ten cells: at 100 px wide with 2 px gaps, each cell is (100 − 18) / 10
    // = 8.2 px.
    val step = (size.width - gap * 9) / 10
    for (index in 0 until 10) {
      val topLeft = Offset(index * (step + gap), 0f)
      val cell = Size(step, size.height)
      // Cells below the level are filled and the rest only outlined, so 0 or less leaves all ten
      // empty and 10 or more fills them all.
      if (index < level) drawRect(Color.Black, topLeft, cell)
      else drawRect(Color.Black, topLeft, cell, style = Stroke(1.dp.toPx()))
    }
  }
}

// The label and level columns are as wide as their text, the level measured at its widest.
@Composable internal fun VolumeRow(volume: Int, last: Boolean = false) {
  val context = LocalContext.current
  // Each change of level goes to Ringer.setVolume with the current context.
  val onChange: (Int) -> Unit = { level -> Ringer.setVolume(context, level) }
  val label = stringResource(R.string.volume)
  val level = stringResource(R.string.volume_level, percent(volume))
  val measurer = rememberTextMeasurer()
  val labelStyle = MaterialTheme.typography.titleMedium.copy(fontSize = Type.Label)
  val levelStyle = MaterialTheme.typography.titleMedium.tabular().copy(fontSize = Type.Label, fontWeight = FontWeight.Bold)
  val density = LocalDensity.current
  // The widths are keyed on the text and styles but not on the volume, so a change of level does
  // not measure them again; the level column adds 6 dp to the width of 100%.
  val (labelWidth, levelWidth) = remember(label, labelStyle, levelStyle, density) {
    with(density) {
      measurer.measure(label, labelStyle, maxLines = 1).size.width.toDp() to
        measurer.measure(percent(10), levelStyle, maxLines = 1).size.width.toDp() + 6.dp
    }
  }
  // The divider goes above the row when it is last and below it otherwise.
  if (last) RowDivider()
  BoxWithConstraints(Modifier.fillMaxWidth()) {
    VolumeRowContent(labelWidth, levelWidth, label, labelStyle, volume, onChange, level, levelStyle)
  }
  if (!last) RowDivider()
}
