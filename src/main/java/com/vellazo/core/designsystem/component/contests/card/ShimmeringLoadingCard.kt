/*
 * A placeholder that stands where a contest card will be while it loads: a plain solid box of the
 * given size.
 */
package com.vellazo.core.designsystem.component.contests.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ShimmeringLoadingCard(
    modifier: Modifier = Modifier,
    maxHeight: Dp = 150.dp,
    maxWidth: Dp = 350.dp,
) {
    Box(modifier.size(maxWidth, maxHeight).background(Color(0xFFD6D6D6), RoundedCornerShape(12.dp)))
}
