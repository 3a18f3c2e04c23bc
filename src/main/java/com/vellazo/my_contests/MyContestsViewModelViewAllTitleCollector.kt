/*
 * Turns each emitted view-all type, null included, into a title string and passes it downstream.
 */
package com.vellazo.my_contests

import kotlinx.coroutines.flow.FlowCollector

internal class MyContestsViewModelViewAllTitleCollector(
    private val collector: FlowCollector<String>,
    private val model: MyContestsViewModel,
) : FlowCollector<MyContestsViewModel.ViewAllType?> {
    override suspend fun emit(value: MyContestsViewModel.ViewAllType?) {
        // statsEnabled is read at emission time, so a later change affects only later titles.
        collector.emit(if (model.statsEnabled) model.getTitleForViewAllType(value) else model.getTitleForViewAllTypeNoStats(value))
    }
}
