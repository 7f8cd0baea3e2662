/*
 * Pairs each action constant with its intent action string and supports lookup in both directions:
 * getActionString gives the string, and fromName turns a string back into the constant. The
 * reverse lookup reads a static map that is filled once, when the class initializes.
 */
package com.fenvalia.centroshealth.enums;

import java.util.HashMap;
import java.util.Map;

public enum IntentEnum {
  ACTION_TASKS("com.centroshealth.action.TASKS"),
  ACTION_STATUS("com.centroshealth.action.STATUS"),
  ACTION_TOOLS("com.centroshealth.action.TOOLS"),
  ACTION_MORE("com.centroshealth.action.MORE"),
  ACTION_TASKS_DETAIL("com.centroshealth.action.TASK_DETAIL"),
  ACTION_PIN_SETTINGS("com.centroshealth.action.PIN_SETTING"),
  ACTION_TASK_HISTORY("com.centroshealth.action.TASK_HISTORY"),
  ACTION_ABOUT("com.centroshealth.action_ABOUT"),
  ACTION_CONTENT_LIBRARY("com.centroshealth.action_CONTENT"),
  ACTION_SETTINGS("com.centroshealth.action.SETTINGS"),
  ACTION_SMS_OPTIN("com.centroshealth.action.SMS_OPTIN"),
  ACTION_SMS_VERIFICATION("com.centroshealth.action_SMS_VERIFICATION"),
  ACTION_SITEBASED_TASKS_COMPLETE("com.centroshealth.action.SITEBASED_TASKS_COMPLETE"),
  ACTION_CLINIC_INFORMATION("com.centroshealth.action_CLINIC_INFORMATION"),
  ACTION_CLINIC_DETAIL_INFO("com.centroshealth.action_CLINIC_DETAIL"),
  ACTION_CLINIC_CONTACT_DETAIL("com.centrohealth.action_CLINIC_CONTACT_DETAIL"),
  ACTION_ENVIRONMENT("com.centroshealth.action_ENVIRONMENT"),
  ACTION_PRIVATE_DIARY("com.centroshealth.action.PRIVATE_DIARY"),
  ACTION_NEW_DIARY("com.centroshealth.action.NEW_DIARY"),
  ACTION_FREETEXT_DIARY_ENTRY("com.centroshealth.action.FREETEXT_DIARY_ENTRY"),
  ACTION_QUESTIONNAIRE_YES_NO("com.centroshealth.action.questionnaire.YES_NO"),
  ACTION_QUESTIONNAIRE_MULTIPLE_SELECTION("com.centroshealth.action.questionnaire.MULTIPLE_SELECTION"),
  ACTION_VIEW_ADHERENCE_LIST("com.centroshealth.action.status.ADHERENCE_LIST"),
  ACTION_VIEW_QUESTIONNAIRE_DATE_PICKER("com.centroshealth.action.DATE_PICKER"),
  ACTION_LOCAL_NOTIFICATION("com.centroshealth.action.LOCAL_NOTIFICATION"),
  ACTION_EPISODIC_COMPLETED_QUESTIONNAIRE("com.centroshealth.action.COMPLETED_QUESTIONNAIRE"),
  ACTION_EPISODIC_QUESTIONNAIRE("com.centrosheath.action.EPISODIC_QUESTIONNAIRE");

  /**
   * This is filled in the static block below because an enum constructor cannot touch this static
   * field; the block runs only after every constant has been built.
   */
  private static Map<String, IntentEnum> nameToEnumMapping = new HashMap<>();
  private String actionString;

  static {
    // Each action string here is distinct, so every constant gets its own key; a repeated string
    // would leave only the later constant reachable.
    for (IntentEnum ie : IntentEnum.values()) {
      nameToEnumMapping.put(ie.actionString, ie);
    }
  }

  IntentEnum(String actionString) {
    this.actionString = actionString;
  }

  /**
   * Does an exact, case-sensitive lookup and returns null for an unknown or null action instead of
   * throwing.
   */
  public static IntentEnum fromName(String action) {
    return nameToEnumMapping.get(action);
  }

  public String getActionString() {
    return actionString;
  }
}
