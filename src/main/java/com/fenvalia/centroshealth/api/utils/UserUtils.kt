/*
 * True if any current user site has isClinRo; null sites give false.
 */
package com.fenvalia.centroshealth.api.utils

import com.fenvalia.centroshealth.CentrosHealth

fun isUserClinRo(): Boolean =
    CentrosHealth.getEventChangeManager().state.user.sites?.any { it.isClinRo } == true
