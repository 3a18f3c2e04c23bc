/*
 * Reads an ISO-8601 date-time with an offset, e.g. "2026-12-01T18:30:00Z", as a Date; null when the
 * text is null or doesn't parse.
 */
package com.vellazo.common

import java.time.OffsetDateTime
import java.util.Date

fun parseDate(text: String?): Date? =
    text?.let { runCatching { Date.from(OffsetDateTime.parse(it).toInstant()) }.getOrNull() }
