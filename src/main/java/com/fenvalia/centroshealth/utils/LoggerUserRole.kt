/*
 * Maps a User to a role label for logging: null or empty sites with roleId 1 gives "admin", any
 * other user without sites gives "patient", and a user with sites gives "site_coordinator".
 */
package com.fenvalia.centroshealth.utils

import com.fenvalia.centroshealth.api.model.User

object LoggerUserRole {
    @JvmStatic
    fun getRole(user: User): String  {
        // The admin branch must come first, since the patient branch also matches every user
        // without sites.
        val role = when {
            // Scenario 1: Admin User
            user.sites.isNullOrEmpty() && user.roleId == 1 -> {
                "admin"
            }
            // Scenario 2: Patient User
            user.sites.isNullOrEmpty() -> {
                "patient"
            }
            // Default Scenario
            else -> {
                "site_coordinator"
            }
        }
        return role
    }
}
