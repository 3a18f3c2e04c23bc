/*
 * The state of a value that is fetched asynchronously. invoke returns the value, or null where the
 * state holds none; a Success always holds one.
 */
package com.vellazo.common

sealed class Async<out T>(private val value: T?) {
    open operator fun invoke(): T? = value

    companion object {
        fun <T> Async<T>.isSuccessful(): Boolean = this is Success
    }
}

class Success<out T>(private val value: T) : Async<T>(value) {
    override operator fun invoke(): T = value
}

class Fail<out T>(val error: Throwable) : Async<T>(null)

class Loading<out T>(value: T? = null) : Async<T>(value)

object Uninitialized : Async<Nothing>(null)
