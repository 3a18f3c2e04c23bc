/*
 * Shows a loading placeholder: a horizontal row of five shimmering cards sized to the screen, with
 * side padding that centres a single card in view.
 */
package com.vellazo.my_contests.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.vellazo.core.designsystem.component.contests.card.ShimmeringLoadingCard

@Composable
internal fun SimpleShimmerRow(
    screenWidth: Dp,
    cardHeight: Dp,
) {
    // Card width is the screen width minus 48dp, capped at 350dp; for example, 400dp gives 350dp
    // and 360dp gives 312dp. Both remembered values are computed once, on first composition.
    val cardMaxWidth = remember { mutableStateOf(minOf(screenWidth - 48.dp, 350.dp)) }

    // Equal side padding centres one card; a 400dp screen leaves 25dp on each side.
    val contentPadding = remember { mutableStateOf((screenWidth - cardMaxWidth.value) / 2) }
    LazyRow(
        modifier = Modifier.padding(bottom = 16.dp),
        contentPadding = PaddingValues(horizontal = contentPadding.value),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        repeat(5) {
            item {
                ShimmeringLoadingCard(maxHeight = cardHeight, maxWidth = cardMaxWidth.value)
            }
        }
    }
}
