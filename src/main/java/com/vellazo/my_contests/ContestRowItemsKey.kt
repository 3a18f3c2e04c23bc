/*
 * Adapts a per-item key function into an index-based lookup over items.
 */
package com.vellazo.my_contests

class ContestRowItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
