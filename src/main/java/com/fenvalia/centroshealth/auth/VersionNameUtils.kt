/*
 * Joins the trimmed label and the version name with a single space.
 */
package com.fenvalia.centroshealth.auth

fun getFullVersionName(
    versionLabel: String, versionName: String
) : String = String.format("%s %s", versionLabel.trim(), versionName)
