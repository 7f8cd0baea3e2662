/*
 * Builds the action-bar, summary and questionnaire titles from string resources. It appends " -
 * <patient study id>" only when the setup is site-based and the id is non-null and non-blank; for
 * example, id "P-7" turns the summary text S into "S - P-7".
 */
package com.fenvalia.centroshealth.ui.questionnaire

import android.content.res.Resources
import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.earlylook.R

class QuestionnaireActivityTitleProvider(
        private val isSiteBased: Boolean,
        private val patientStudyId: String?,
        private val resource: Resources) {

    /**
     * Returns null unless a task is given, the task asks for its name in the header, and the setup
     * is site-based.
     */
    fun getActionBarTitle(task: EventTask?): String? =
            if (task != null && task.isShowTaskNameInQuestionnaireHeader && isSiteBased)
                if (canUsePatientStudyId()) addPatientStudyId(task.name) else task.name
            else null

    fun getSummaryTitle(): String =
            if (canUsePatientStudyId()) addPatientStudyId(resource.getString(R.string.summary)) else resource.getString(R.string.summary)

    /**
     * A new entry always gets the new-data-entry label, without the study id.
     */
    fun getQuestionnaireTitle(new: Boolean): String = when {
        new -> resource.getString(R.string.lbl_new_data_entry)
        canUsePatientStudyId() -> addPatientStudyId(resource.getString(R.string.questionnaire))
        else -> resource.getString(R.string.questionnaire)
    }

    /**
     * The empty fallback is not reached here, because addPatientStudyId is only called after
     * canUsePatientStudyId has confirmed a non-blank id.
     */
    private fun getPatientStudyId() = patientStudyId ?: ""

    private fun canUsePatientStudyId(): Boolean = isSiteBased && patientStudyId != null && patientStudyId.isNotBlank()

    private fun addPatientStudyId(s: String): String = "$s - ${getPatientStudyId()}"
}
