package com.fenvalia.centroshealth.api.service.impl;

import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.functions.Function;

/**
 * Rx function that hands the captured diary, the instance and str, with the incoming Optional, to
 * QuestionnaireManagerImpl. It then emits the diary itself. The input must be an Optional or the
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
        QuestionnaireManagerImpl._lambda$createPrivateDiaryObjectAsync$23(diary, this.questionnaireInstance, this.str, (Optional) obj);
        return diary;
    }
}
