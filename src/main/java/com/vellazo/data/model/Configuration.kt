/*
 * The app's configuration from the backend: which contest features are switched on.
 */
package com.vellazo.data.model

data class Configuration(
    val statsEnabled: Boolean,
    val gypEnabled: Boolean,
    val sywEnabled: Boolean,
)
