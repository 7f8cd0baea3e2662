/*
 * Looks up a questionnaire definition by id, ignoring archived ones, and returns the result as an
 * Optional inside a Single. The search runs eagerly on the calling thread when the method is
 * called; only the already-found result is handed to RxConcurrencyUtils.singleIoMain.
 */
package com.fenvalia.centroshealth.ui.questionnaire

import com.fenvalia.centroshealth.api.ApiManager
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils
import com.fernandocejas.arrow.optional.Optional
import io.reactivex.Single

class ReviewQuestionQuestionnaireProvider {

    fun getQuestionnaireForReview(questionnaireId: String): Single<Optional<Questionnaire>> {
        val allQuestionaireDefinitions = ApiManager.getInstance().questionnaireManager
                .allQuestionnaireDefinitions

        var reviewQuestionnaire: Questionnaire? = null

        // First non-archived questionnaire with the given id
        run loop@{
            allQuestionaireDefinitions.forEach {
                if (it.entityId == questionnaireId && !it.isArchived) {
                    reviewQuestionnaire = it
                    return@loop
                }
            }
        }

        return RxConcurrencyUtils.singleIoMain<Optional<Questionnaire>> {
            // Empty when no definition matches.
            Optional.fromNullable(reviewQuestionnaire)
        }
    }
}
