/*
 * Compares contest list items by the parsed update time of their top-level or tournament contest.
 */
package com.vellazo.my_contests

import com.vellazo.common.parseDate
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem

// Orders contest items by their last update, newest first.
internal class SentInvitesUpdatedAtComparator : Comparator<ContestListItem> {
    override fun compare(a: ContestListItem, b: ContestListItem): Int {
        // Passing b's date before a's reverses the natural order, and because compareValues ranks
        // null below any value, an item of another kind sorts last: dated a against undated b
        // gives a negative compareValues result, so a comes first.
        return compareValues(
            when (b) {
                is TopLevelContestListItem -> parseDate(b.contest.updatedAt)
                is TournamentContestListItem -> parseDate(b.contest.updatedAt)
                else -> null
            },
            when (a) {
                is TopLevelContestListItem -> parseDate(a.contest.updatedAt)
                is TournamentContestListItem -> parseDate(a.contest.updatedAt)
                else -> null
            },
        )
    }
}
