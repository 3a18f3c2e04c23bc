/*
 * The dependencies that the screens build their view models from; the host provides them to
 * composition through localSdkDependencies.
 */
package com.vellazo.di

import androidx.compose.runtime.staticCompositionLocalOf
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger

/**
 * Only carries references; MyContestsRoute builds its view model factory from the instance it
 * reads through localSdkDependencies.
 */
class SdkDependencies(
    val contestRepository: ContestRepository,
    val userRepository: UserRepository,
    val referralRepository: ReferralRepository,
    val configurationRepository: ConfigurationRepository,
    val featureFlagRepository: FeatureFlagRepository,
    val compositeContestRepository: CompositeContestRepository,
    val deviceSecurity: DeviceSecurity,
    val eventService: EventService,
    val lucraLogger: LucraLogger,
)

/**
 * There is no default instance, so reading this outside a CompositionLocalProvider that supplies
 * it throws an IllegalStateException from error. Because it is static, a change to the provided
 * value recomposes everything under the provider, which suits a value that is set once.
 */
val localSdkDependencies = staticCompositionLocalOf<SdkDependencies> {
    error("No SdkDependencies provided")
}
