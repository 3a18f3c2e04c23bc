/*
 * A link that invites friends to a contest on behalf of the user who shares it.
 */
package com.vellazo.data.model

data class ReferralLink(val link: String)
