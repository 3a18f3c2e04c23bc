/*
 * Turns a per-item content-type function into one taking an index into items.
 */
package com.vellazo.my_contests

class ContestRowItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
