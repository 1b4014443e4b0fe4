package app.kompakt.kidtimer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R
import com.calralin.mmd.components.text.TextMMD
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

val aboutApp = AboutBlocks.app
val aboutMadeBy = AboutBlocks.madeBy
val aboutQuestions = AboutBlocks.questions
val aboutPrivacy = AboutBlocks.privacy
val aboutLeave = AboutBlocks.leave
val aboutSounds = AboutBlocks.sounds
val aboutThanks = AboutBlocks.thanks
val coffeeWhy = AboutBlocks.coffeeWhy
val coffeeCode = AboutBlocks.coffeeCode

/** The documents the About page lists: a [label] and a [text] whose lines are blocks: "# " a
 *  heading, "- " a bullet, any other a paragraph. */
enum class Document(val label: Int, val text: Int) {
    Privacy(R.string.doc_privacy, R.string.doc_privacy_text),
    Terms(R.string.doc_terms, R.string.doc_terms_text);

    fun blocks(text: String): List<Doc.Block> = text.lines().filter { it.isNotBlank() }.map {
        when {
            it.startsWith("# ") -> Doc.Block.Heading(it.removePrefix("# "))
            it.startsWith("- ") -> Doc.Block.Bullet(it.removePrefix("- "))
            else -> Doc.Block.Para(it)
        }
    }
}

@Composable
fun AboutScreen(nav: Nav) {
    val context = LocalContext.current
    val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty() }
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.about), { nav.back() })
        PagedColumn(Modifier.fillMaxWidth().weight(1f)) { AboutItemsSemanticsOrDispose(version, nav, 0)(it) }
    }
}

@Composable
fun DocumentScreen(document: Document, nav: Nav) {
    val text = stringResource(document.text)
    val english = LocalConfiguration.current.locales[0].language == "en"
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(document.label), { nav.back() })
        PagedColumn(Modifier.fillMaxWidth().weight(1f),
            content = DocumentItems(english, remember(text) { document.blocks(text) }, stringResource(R.string.doc_english_note)))
    }
}

@Composable
fun CoffeeScreen(nav: Nav) {
    val context = LocalContext.current
    // Set when no browser can open the address.
    val noBrowser = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        Header(stringResource(R.string.coffee), { nav.back() })
        PagedColumn(Modifier.fillMaxWidth().weight(1f), content = PageItemsOrVoicesSwitch(context, noBrowser, 0))
    }
}

@Composable
fun DocBlock(block: Doc.Block) {
    val modifier = Modifier.fillMaxWidth().padding(horizontal = Space.Margin, vertical = 6.dp)
    val style = MaterialTheme.typography.bodyLarge
    when (block) {
        is Doc.Block.Heading -> TextMMD(block.text, modifier.padding(top = 10.dp), fontSize = Type.Label,
            fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        is Doc.Block.Para -> TextMMD(block.text, modifier, fontSize = Type.Small, style = style)
        is Doc.Block.Note -> TextMMD(block.text, modifier, color = Grey, fontSize = Type.Small,
            style = style.copy(fontStyle = FontStyle.Italic))
        is Doc.Block.Bullet -> TextMMD("\u2022 " + block.text, modifier.padding(start = 12.dp), fontSize = Type.Small, style = style)
    }
}

@Composable
fun Credits() {
    TextMMD(stringResource(R.string.credits), Modifier.fillMaxWidth().padding(Space.Margin), fontSize = Type.Small,
        textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
}

/** The QR code of the coffee address. */
@Composable
fun QrCode(modifier: Modifier) {
    val address = stringResource(R.string.coffee_address)
    val matrix = remember(address) {
        val code = Encoder.encode(address, ErrorCorrectionLevel.M).matrix
        Array(code.height) { y -> BooleanArray(code.width) { x -> code[x, y].toInt() == 1 } }
    }
    Canvas(modifier) { SmallCallbacks(0, matrix)(this) }
}
