/*
 * Holds small stand-alone composable lambdas: one that draws nothing, a white dot on a black
 * rounded tile, and a bare black dot.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object CommonBlocks {

    /**
     * Renders nothing and can fill a slot that needs a block.
     */
    val empty: @Composable () -> Unit = {}

    // Small glyph on a black rounded tile
    val dotTile: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .size(34.dp)
                .background(Color.Black, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The 18dp dot inside the 34dp tile leaves 8dp of black on each side.
            Canvas(Modifier.size(18.dp)) {
                drawCircle(color = Color.White, radius = size.minDimension / 2)
            }
        }
    }

    val dot: @Composable () -> Unit = {
        Canvas(Modifier.size(28.dp)) {
            // Half the smaller side fills the square canvas exactly, here a radius of 14dp.
            drawCircle(color = Color.Black, radius = size.minDimension / 2)
        }
    }
}
