package com.vellazo.my_contests

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.contests.card.ShimmeringLoadingCard

/**
 * Composable lambdas of the My Contests screen, created once and reused.
 */
public object ComposableSingletons {
    // List item shown while loading: a shimmering card with margins.
    internal val loadingItem:
        @Composable
        LazyItemScope.() -> Unit = {
        ShimmeringLoadingCard(
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 8.dp,
            )
        )
    }
}
