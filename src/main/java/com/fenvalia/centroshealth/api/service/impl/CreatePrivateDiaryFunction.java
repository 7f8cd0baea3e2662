package com.fenvalia.centroshealth.api.service.impl;

import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.functions.Function;

/**
 * Rx function that fills the captured diary from the instance, str (the title) and the incoming
 * Optional questionnaire, as QuestionnaireManagerImpl.createPrivateDiaryObjectAsync does. It then
 * emits the diary itself. The input must be an Optional or the
 * cast throws.
 */
public final class CreatePrivateDiaryFunction implements Function {
    public final PrivateDiary privateDiary;
    public final QuestionnaireInstance questionnaireInstance;
    public final String str;

    public CreatePrivateDiaryFunction(PrivateDiary privateDiary, QuestionnaireInstance questionnaireInstance, String str) {
        this.privateDiary = privateDiary;
        this.questionnaireInstance = questionnaireInstance;
        this.str = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        PrivateDiary diary = this.privateDiary;
        Optional optionalQuestionnaire = (Optional) obj;
        if (optionalQuestionnaire.isPresent()) {
            diary.setFreeTextQuestionnaire(((Questionnaire) optionalQuestionnaire.get()).getName().equalsIgnoreCase("Free Text Entry"));
            diary.setQuestionnaireId(this.questionnaireInstance.getQuestionnaireId());
            diary.setTitle(this.str);
            diary.setQuestionnaireInstanceId(this.questionnaireInstance.getId());
            diary.setCompletedDate(DateUtils.getCurrentGMTTime());
        }
        return diary;
    }
}
