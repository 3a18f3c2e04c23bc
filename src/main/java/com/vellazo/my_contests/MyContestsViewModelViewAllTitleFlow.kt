/*
 * Exposes a view-all type flow as a flow of titles; each collect subscribes to the source again
 * through a new title collector.
 */
package com.vellazo.my_contests

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MyContestsViewModelViewAllTitleFlow(
    private val flow: Flow<MyContestsViewModel.ViewAllType?>,
    private val model: MyContestsViewModel,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(MyContestsViewModelViewAllTitleCollector(collector, model))
    }
}
