/*
 * Returns the title unchanged, whatever contest items accompany it.
 */
package com.vellazo.my_contests

import com.vellazo.contest_list_item.ContestListItem

private class ViewAllContestTitlePassthrough {
    suspend operator fun invoke(title: String, contestItems: List<ContestListItem>): String {
        return title
    }
}
