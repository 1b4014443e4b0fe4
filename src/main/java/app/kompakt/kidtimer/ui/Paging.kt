package app.kompakt.kidtimer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** Whether the page bar was once needed, per call site, so it doesn't vanish again. */
val barSeen = HashMap<Int, Boolean>()

val LocalPageBreaks = staticCompositionLocalOf { PageBreaks() }

/**
 * One page arrow of the bar. The whole 48dp cell is the tap target; it only
 * acts while [enabled] says there is somewhere to go.
 */
@Composable
fun Arrow(up: Boolean, enabled: () -> Boolean, onClick: () -> Unit) {
    val label = stringResource(if (up) R.string.page_previous else R.string.page_next)
    Box(
        Modifier
            .size(48.dp)
            .semantics {
                contentDescription = label
                // Reported as disabled so accessibility services don't offer a dead arrow.
                if (!enabled()) disabled()
            }
            .clickable(role = Role.Button) { if (enabled()) onClick() },
        contentAlignment = Alignment.Center
    ) {
        // Our own chevron, drawn rather than taken from a font.
        Canvas(Modifier.size(width = 18.dp, height = 11.dp)) {
            val color = if (enabled()) Color.Black else Color.LightGray
            val chevron = Path().apply {
                if (up) {
                    moveTo(0f, size.height)
                    lineTo(size.width / 2, 0f)
                    lineTo(size.width, size.height)
                } else {
                    moveTo(0f, 0f)
                    lineTo(size.width / 2, size.height)
                    lineTo(size.width, 0f)
                }
            }
            drawPath(chevron, color, style = Stroke(2.dp.toPx()))
        }
    }
}

/**
 * The page bar: an arrow at each end and a groove between them showing
 * which part of the column is on screen, as fractions from [thumb].
 */
@Composable
fun Bar(thumb: () -> Pair<Float, Float>, onPrevious: () -> Unit, onNext: () -> Unit) {
    Column(
        Modifier.padding(end = Space.GutterEnd).width(48.dp).fillMaxHeight().padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Disabled while the thumb touches the top.
        Arrow(true, { thumb().first > 0f }, onPrevious)
        Box(
            Modifier
                .weight(1f)
                .padding(vertical = 8.dp)
                .width(9.dp)
        ) {
            Canvas(Modifier.fillMaxSize()) {
                // Fractions 0..1 are scaled to the groove height.
                val (start, end) = thumb()
                drawRect(Color.Black, style = Stroke(1.dp.toPx()))
                drawRect(
                    Color.Black,
                    topLeft = Offset(0f, size.height * start),
                    size = Size(size.width, size.height * (end - start))
                )
            }
        }
        // Disabled while the thumb touches the bottom.
        Arrow(false, { thumb().second < 1f }, onNext)
    }
}

/**
 * Covers the part of the page from [hiddenFrom] down, where a row that
 * belongs to the next page is cut off, and swallows every touch there.
 */
@Composable
fun HiddenRowGuard(hiddenFrom: () -> Int?) {
    Box(
        Modifier
            .fillMaxSize()
            .layout { measurable, constraints ->
                val from = hiddenFrom()
                // No cut gives a zero-height guard, which covers and blocks nothing. With
                // maxHeight 800 and from 600, a 200px guard is placed at 600.
                val height = if (from == null) 0 else (constraints.maxHeight - from).coerceAtLeast(0)
                val placeable = measurable.measure(constraints.copy(minHeight = height, maxHeight = height))
                layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(0, from ?: 0) }
            }
            .pointerInput(Unit) {
                awaitPointerEventScope {
                    while (true) {
                        // Consumed here, taps on a half-shown row never reach it.
                        awaitPointerEvent().changes.forEach { it.consume() }
                    }
                }
            }
    )
}

/**
 * Lays the rows of [content] out top to bottom and turns pages between
 * rows instead of scrolling freely. Swipes turn pages; with [paged] a page
 * bar appears once the rows don't fit, or from the start with
 * [alwaysShowBar] or many rows.
 */
@Composable
fun PagedColumn(
    modifier: Modifier,
    paged: Boolean = true,
    alwaysShowBar: Boolean = false,
    countHidden: Boolean = true,
    content: (PagedScope) -> Unit
) {
    val breaks = remember { PageBreaks() }
    val column = rememberScrollState()
    val scope = rememberCoroutineScope()
    // The running page turn, so a new one can cancel it.
    val jobs = remember { arrayOfNulls<Job>(1) }
    val rows = PagedScope().apply(content).rows
    // A change in rows, screen width or font scale resets extra space, history and target.
    val layoutKey = Triple(
        rows.map { it.key },
        LocalConfiguration.current.screenWidthDp,
        LocalDensity.current.fontScale
    )
    // Top and height of every placed row, by key.
    val seen = remember { HashMap<Any, Pair<Int, Int>>() }
    // Bumped whenever a row moves, since the map above isn't observable.
    val revision = remember { mutableIntStateOf(0) }

    // A layout change or leaving composition stops any running page turn.
    DisposableEffect(layoutKey) { onDispose { jobs[0]?.cancel() } }

    // Blank space below the last row, so the last page can start at a row's top.
    val extra = rememberSaveable(layoutKey) { mutableIntStateOf(0) }
    // Where each earlier page started, for turning back.
    val history = remember(layoutKey) { ArrayDeque<Int>() }
    val target = remember(layoutKey) { mutableIntStateOf(-1) }
    val headings = rows.filter { it.heading }.mapTo(HashSet()) { it.key }
    val keyHash = currentCompositeKeyHash
    // A call site that has shown the bar starts with it; the initial value is never recomputed
    // from alwaysShowBar or the row count.
    val barShown = remember { mutableStateOf(barSeen[keyHash] ?: (alwaysShowBar || rows.size >= 8)) }

    // Top and height of the row the next page starts with; height 0 for a plain step down.
    fun nextStart() = pagedColumnNextRow(column, seen, breaks, headings)

    // Offset in the viewport from which the rest belongs to the next page.
    fun hiddenFrom() = pagedColumnHiddenFrom(column, seen, breaks, headings)

    fun scrollTo(position: Int) {
        // A new turn cancels the one still animating.
        jobs[0]?.cancel()
        target.intValue = position
        jobs[0] = scope.launch {
            column.animateScrollTo(position)
            target.intValue = -1
        }
    }

    fun showPrevious() {
        if (column.value == 0) return
        // Without history, turn back one viewport, never above 0.
        scrollTo(history.removeLastOrNull() ?: (column.value - column.viewportSize).coerceAtLeast(0))
    }

    fun showNext() {
        val (start, _) = nextStart() ?: return
        // Make room below the last row so this row can reach the top.
        val missing = start - column.maxValue
        if (missing > 0) extra.intValue += missing
        // Pushed before the turn so showPrevious returns exactly here.
        history.addLast(column.value)
        scrollTo(start)
    }

    val thumb = remember(layoutKey, countHidden) {
        derivedStateOf {
            // Read so the thumb recomputes when rows move; seen itself is not observable.
            revision.intValue
            // The spacer is left out so the thumb reflects real rows; at least 1 avoids dividing
            // by zero. With maxValue 1500, viewport 1000 and extra 300, total is 2200.
            val total = (column.maxValue + column.viewportSize - extra.intValue).coerceAtLeast(1)
            // With countHidden, the thumb ends where the cut-off row begins rather than at the
            // viewport bottom.
            val visibleEnd = (if (countHidden) hiddenFrom() else null) ?: column.viewportSize
            // Capped at 1 because a scroll into the spacer makes value plus viewport exceed total.
            column.value.toFloat() / total to ((column.value + visibleEnd).toFloat() / total).coerceAtMost(1f)
        }
    }
    if (paged) {
        // Once the content overflows either way, the bar stays and is remembered for this call
        // site; nothing hides it again.
        LaunchedEffect(keyHash, thumb) {
            snapshotFlow { thumb.value }.collect { (start, end) ->
                // Before the first layout the viewport is 0 and the thumb tells nothing of overflow.
                if (column.viewportSize == 0) return@collect
                if (start > 0f || end < 1f) {
                    barShown.value = true
                    barSeen[keyHash] = true
                }
            }
        }
    }

    Row(modifier) {
        val goNext = { showNext() }
        val goPrevious = { showPrevious() }
        // pointerInput(Unit) never restarts, so the gesture reaches the latest lambdas through
        // these.
        val currentNext by rememberUpdatedState(goNext)
        val currentPrevious by rememberUpdatedState(goPrevious)
        Box(
            Modifier
                .weight(1f)
                .fillMaxHeight()
                .pointerInput(Unit) {
                    // Only the sign matters: any upward drag turns forward, any downward drag
                    // turns back.
                    var dragged = 0f
                    detectVerticalDragGestures(
                        onDragStart = { dragged = 0f },
                        onDragEnd = {
                            if (dragged < 0f) currentNext() else if (dragged > 0f) currentPrevious()
                        }
                    ) { change, amount ->
                        change.consume()
                        dragged += amount
                    }
                }
        ) {
            // Without paging there is no bar, so page turns are offered as accessibility actions
            // instead.
            val actions = if (paged) {
                Modifier
            } else {
                val onPrevious = { showPrevious() }
                val onNext = { showNext() }
                val previousLabel = stringResource(R.string.page_previous)
                val nextLabel = stringResource(R.string.page_next)
                Modifier.semantics {
                    customActions = listOf(
                        CustomAccessibilityAction(previousLabel) { onPrevious(); true },
                        CustomAccessibilityAction(nextLabel) { onNext(); true }
                    )
                }
            }
            // The scroll state is driven only by page turns; user scrolling is disabled on it.
            Column(
                Modifier
                    .fillMaxSize()
                    .then(actions)
                    .drawWithContent {
                        // Read so the clip is redrawn when rows move.
                        revision.intValue
                        val from = hiddenFrom()
                        if (from == null) {
                            drawContent()
                        } else {
                            // The part of the viewport from the cut downwards is not drawn.
                            clipRect(bottom = from.toFloat()) { this@drawWithContent.drawContent() }
                        }
                    }
                    .verticalScroll(column, enabled = false)
                    .onPlaced { breaks.record(it) }
            ) {
                CompositionLocalProvider(LocalPageBreaks provides breaks) {
                    for (row in rows) {
                        key(row.key) {
                            Box(
                                Modifier.onPlaced { coordinates ->
                                    val slot = coordinates.positionInParent().y.roundToInt() to coordinates.size.height
                                    // put returns the old slot, so revision only bumps on a real
                                    // change.
                                    if (seen.put(row.key, slot) != slot) revision.intValue++
                                }
                            ) { row.content() }
                        }
                    }
                }
                if (extra.intValue > 0) {
                    Spacer(Modifier.height(with(LocalDensity.current) { extra.intValue.toDp() }))
                }
                // Forget rows that are gone.
                seen.keys.retainAll(rows.map { it.key }.toSet())
            }
            HiddenRowGuard {
                // Read so the guard is measured again when rows move.
                revision.intValue
                hiddenFrom()
            }
        }
        if (paged && barShown.value) {
            Bar({ thumb.value }, { showPrevious() }, { showNext() })
        }
    }
}
