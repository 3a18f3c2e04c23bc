/*
 * Keeps the view model's statsEnabled flag in step with each emitted Configuration, turning it on
 * when the GYP_FTP_ENABLED gate or either config flag is set.
 */
package com.vellazo.my_contests

import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import kotlinx.coroutines.flow.FlowCollector

internal class MyContestsViewModelStatsCollector(
    private val model: MyContestsViewModel,
    private val featureFlagRepository: FeatureFlagRepository,
) : FlowCollector<Configuration> {
    override suspend fun emit(value: Configuration) {
        val gypFtpFlag = featureFlagRepository.checkGate(Gate.GYP_FTP_ENABLED)
        // The gate is checked on every emission; the config flags only decide the result when it
        // is off.
        model.statsEnabled = gypFtpFlag || value.gypEnabled || value.sywEnabled
    }
}
