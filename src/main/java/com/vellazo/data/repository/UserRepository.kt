/*
 * Gives the signed-in user, or null when nobody is signed in.
 */
package com.vellazo.data.repository

import com.vellazo.LucraUser

interface UserRepository {
    suspend fun getCurrentUser(): LucraUser?
}
