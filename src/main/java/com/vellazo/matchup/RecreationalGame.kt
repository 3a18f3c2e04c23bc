/*
 * The subtype of a top-level matchup that is a recreational game rather than a sports matchup:
 * played team against team, or every player for themselves.
 */
package com.vellazo.matchup

class RecreationalGame(val teamStructure: TeamStructure) {
    enum class TeamStructure {
        TeamVTeam,
        FreeForAll,
    }
}
