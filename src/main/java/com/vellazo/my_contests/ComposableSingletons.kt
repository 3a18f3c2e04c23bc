package com.vellazo.my_contests

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.contests.card.ShimmeringLoadingCard

/**
 * Lambdas composables mémorisées de MyContestScreen.
 */
public object `ComposableSingletons$MyContestScreenKt` {
    // Élément de liste affiché pendant le chargement : carte scintillante avec marges.
    internal val `lambda$-2001611953`:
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
