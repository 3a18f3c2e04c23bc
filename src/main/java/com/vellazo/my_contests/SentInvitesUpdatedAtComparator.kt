/*
 * Compares contest list items by the parsed update time of their top-level or tournament contest;
 * any element that is not a ContestListItem fails the cast with ClassCastException.
 */
package com.vellazo.my_contests

import com.vellazo.common.parseDate
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem

import java.util.Comparator

// Orders contest items by their last update, newest first.
internal class SentInvitesUpdatedAtComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Passing b's date before a's reverses the natural order, and because compareValues ranks
        // null below any value, an item of another kind sorts last: dated a against undated b
        // gives a positive compareValues result, so a comes first.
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
