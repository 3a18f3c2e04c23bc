/*
 * Compares contest list items by the parsed update time of their top-level or tournament contest.
 */
package com.vellazo.my_contests

import com.vellazo.common.parseDate
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem

// Orders contest items by their last update, newest first.
internal class UpcomingContestsUpdatedAtComparator : Comparator<ContestListItem> {
    override fun compare(a: ContestListItem, b: ContestListItem): Int {
        // Putting b's date first inverts the order, and compareValues places null below every
        // value, so items of other kinds land at the end: undated b against dated a gives a
        // negative result and keeps a ahead.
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
