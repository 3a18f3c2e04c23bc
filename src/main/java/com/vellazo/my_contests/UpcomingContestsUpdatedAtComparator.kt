/*
 * Compares contest list items by the parsed update time of their top-level or tournament contest;
 * every compared element must be a ContestListItem, or the cast throws ClassCastException.
 */
package com.vellazo.my_contests

import com.vellazo.common.parseDate
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem

import java.util.Comparator

// Orders contest items by their last update, newest first.
internal class UpcomingContestsUpdatedAtComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Putting b's date first inverts the order, and compareValues places null below every
        // value, so items of other kinds land at the end: undated b against dated a gives a
        // negative result and keeps a ahead.
        return compareValues(
            when (val itemB = b as ContestListItem) {
                is TopLevelContestListItem -> parseDate(itemB.contest.updatedAt)
                is TournamentContestListItem -> parseDate(itemB.contest.updatedAt)
                else -> null
            },
            when (val itemA = a as ContestListItem) {
                is TopLevelContestListItem -> parseDate(itemA.contest.updatedAt)
                is TournamentContestListItem -> parseDate(itemA.contest.updatedAt)
                else -> null
            },
        )
    }
}
