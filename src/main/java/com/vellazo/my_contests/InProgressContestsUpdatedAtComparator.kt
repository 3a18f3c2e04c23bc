/*
 * Orders in-progress contest items by their contest's updatedAt, newest first, treating top-level
 * and tournament items alike.
 */
package com.vellazo.my_contests

import com.vellazo.common.parseDate
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem

class InProgressContestsUpdatedAtComparator : Comparator<ContestListItem> {
    override fun compare(a: ContestListItem, b: ContestListItem): Int {
        // Any item that is neither a top-level nor a tournament item gets a null date.
        val bDateTime = when (b) {
            is TopLevelContestListItem -> parseDate(b.contest.updatedAt)
            is TournamentContestListItem -> parseDate(b.contest.updatedAt)
            else -> null
        }
        // compareValues ranks null lowest, and because b goes first, dated items sort before
        // undated ones; e.g. a at 09:00 and b at 11:00 gives a positive result, so b comes first.
        val aDateTime = when (a) {
            is TopLevelContestListItem -> parseDate(a.contest.updatedAt)
            is TournamentContestListItem -> parseDate(a.contest.updatedAt)
            else -> null
        }
        // Newest updatedAt first.
        return compareValues(bDateTime, aDateTime)
    }
}
