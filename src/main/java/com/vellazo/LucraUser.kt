/*
 * The signed-in user: the balance that a contest's wager is checked against, and the verification
 * the user must still complete before accepting a contest, if any.
 */
package com.vellazo

data class LucraUser(
    val id: String,
    val balance: Double,
    val verificationProcedure: VerificationProcedure?,
)
