/*
 * Whether a contest list screen is still starting up or has set up its lists.
 */
package com.vellazo.base_contest_list_components

enum class ContestListUiState {
    Loading,
    Success,
}
