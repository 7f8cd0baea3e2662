/*
 * Immutable bundle of a view-only flag plus an optional private diary and instance id.
 */
package com.fenvalia.centroshealth.ui.questionnaire

import com.fenvalia.centroshealth.api.model.PrivateDiary

class NavigationParams(val isOnlyView: Boolean, val privateDiaryObj: PrivateDiary?, val instanceId: String?)
