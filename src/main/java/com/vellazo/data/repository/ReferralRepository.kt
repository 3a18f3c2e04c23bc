/*
 * Fetches the link with which a user invites friends to a contest: Loading, then Success with the
 * link or Fail.
 */
package com.vellazo.data.repository

import com.vellazo.common.Async
import com.vellazo.data.model.ReferralLink
import kotlinx.coroutines.flow.Flow

interface ReferralRepository {
    fun getReferralLink(contestId: String, userId: String): Flow<Async<ReferralLink>>
}
