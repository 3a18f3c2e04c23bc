/*
 * Answers a contest invite for a user: accepting joins the user to the contest, passing drops the
 * invite.
 */
package com.vellazo.data.repository.contest_repository

interface ContestRepository {
    suspend fun acceptContest(contestId: String, userId: String)

    suspend fun passContest(contestId: String, userId: String)
}
