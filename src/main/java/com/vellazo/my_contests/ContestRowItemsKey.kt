/*
 * Adapts a per-item key function into an index-based lookup over items.
 */
package com.vellazo.my_contests

import com.vellazo.contest_list_item.ContestListItem

class ContestRowItemsKey(
    private val key: Function1<ContestListItem, Any>,
    private val items: List<ContestListItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
