/*
 * Enumerates the four menu states of a questionnaire screen.
 */
package com.fenvalia.centroshealth.ui.questionnaire

enum class QuestionnaireMenuState { NONE, SUMMARY, SUBMIT, DONE }
