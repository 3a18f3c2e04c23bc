/*
 * Which creators a view-all query keeps: everyone but the user, only the user, or anyone.
 */
package com.vellazo.data.repository.contest_repository.impl

enum class ViewAllCreatorFilter {
    EXCLUDE_ME,
    ONLY_ME,
    ANY,
}
