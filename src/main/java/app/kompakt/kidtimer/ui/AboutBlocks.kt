/*
 * Builds the about-screen content as stored composable lambdas, one per block, so a caller can
 * treat each block as a value. Six blocks resolve a label and a value string resource and pass
 * both to Fact. The thanks block defers to Credits. The two coffee blocks lay out centred text and
 * a QR code with their own spacing.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R

/**
 * Members are vals holding lambdas rather than composable functions, so the object can hand them
 * around without calling them.
 */
object AboutBlocks {

    /**
     * The string resources are resolved only when the lambda runs inside a composition, so the
     * text follows the current locale.
     */
    val app: @Composable () -> Unit = {
        Fact(stringResource(R.string.about_app), stringResource(R.string.app_name))
    }

    val madeBy: @Composable () -> Unit = {
        Fact(stringResource(R.string.about_made_by), stringResource(R.string.made_by_value))
    }

    val questions: @Composable () -> Unit = {
        Fact(stringResource(R.string.about_questions), stringResource(R.string.support_email))
    }

    val privacy: @Composable () -> Unit = {
        Fact(stringResource(R.string.about_privacy), stringResource(R.string.about_privacy_value))
    }

    val leave: @Composable () -> Unit = {
        Fact(stringResource(R.string.about_leave), stringResource(R.string.about_leave_value))
    }

    val sounds: @Composable () -> Unit = {
        Fact(stringResource(R.string.about_sounds), stringResource(R.string.about_sounds_value))
    }

    val thanks: @Composable () -> Unit = {
        Credits()
    }

    /**
     * coffee_why is a format string that receives the app name as its argument. Its side padding
     * uses Space.Margin, but its top gap is a fixed 16dp.
     */
    val coffeeWhy: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.coffee_why, stringResource(R.string.app_name)),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Space.Margin, top = 16.dp, end = Space.Margin),
            fontSize = Type.Small,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }

    // QR code with the scan hint and the address below it
    val coffeeCode: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The QR image has no text of its own, so this string becomes its content description
            // for accessibility services.
            val code = stringResource(R.string.coffee_code)
            // A fixed 180dp square, centred by the parent Column.
            QrCode(
                Modifier
                    .size(180.dp)
                    .semantics { contentDescription = code }
            )
            Text(
                text = stringResource(R.string.coffee_scan),
                modifier = Modifier.padding(top = 10.dp),
                fontSize = Type.Small,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            // The address sits only 2dp below the scan hint and is bolded, so it reads as the
            // value the hint refers to.
            Text(
                text = stringResource(R.string.coffee_address),
                modifier = Modifier.padding(top = 2.dp),
                fontSize = Type.Label,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
