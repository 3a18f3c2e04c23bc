/*
 * Names the verification flow that a user has to go through, e.g. an identity check.
 */
package com.vellazo

data class VerificationProcedure(val name: String)
