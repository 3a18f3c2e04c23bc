/*
 * A contest as the backend gives it: a top-level matchup (a sports matchup, or a recreational game
 * when it has one) or a tournament. Dates are ISO-8601 text.
 */
package com.vellazo.matchup

import com.vellazo.common.parseDate

sealed class MatchupType(
    val id: String,
    val title: String,
    val status: Status,
    val creatorId: String,
    val wager: Double,
    val createdAt: String?,
    val updatedAt: String?,
) {
    enum class Status {
        OPEN,
        CONFIRMED,
        LOCKED,
        PENDING_OUTCOMES,
        CLOSED,
        CLOSED_TIE,
        CANCELED_PLAYER_INACTIVE,
        CANCELED_GAME_CANCELED,
        CANCELED_NOT_ACCEPTED,
        CANCELED_BY_OWNER,
        CANCELED_THROUGH_API,
        ;

        /** Closed and canceled contests are finished: they are the statuses from CLOSED on. */
        val isFinished: Boolean get() = this >= CLOSED
    }
}

class TopLevelMatchupType(
    id: String,
    title: String,
    status: Status,
    creatorId: String,
    wager: Double,
    createdAt: String?,
    updatedAt: String?,
    val subtype: RecreationalGame?,
    val spread: Double?,
    private val startTime: String?,
) : MatchupType(id, title, status, creatorId, wager, createdAt, updatedAt) {
    /** The start time in epoch milliseconds, 0 when there is none. */
    fun startTimeInterval(): Long = parseDate(startTime)?.time ?: 0L
}

class TournamentMatchupType(
    id: String,
    title: String,
    status: Status,
    creatorId: String,
    wager: Double,
    createdAt: String?,
    updatedAt: String?,
) : MatchupType(id, title, status, creatorId, wager, createdAt, updatedAt)
