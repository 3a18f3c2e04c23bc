/*
 * Maps any list item to a null content type, ignoring the item.
 */
package com.vellazo.my_contests

object ContestRowItemsDefaultContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
