/*
 * Defines shared constants: a five-minute window, 300000 milliseconds, and two item counts.
 */
package com.vellazo.my_contests

import java.util.concurrent.TimeUnit

val RECENT_CREATED_THRESHOLD_MINS = TimeUnit.MINUTES.toMillis(5)
private const val DEFAULT_CONTEST_LIMIT = 20
private const val VIEW_ALL_PAGE_SIZE = 10
