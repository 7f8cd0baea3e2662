package com.fenvalia.centroshealth.ui.questionnaire.fragments.summary;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.utils.MathUtils;

import java.math.BigDecimal;
import java.util.List;

final class QuestionnaireScoreCalculator {

    /**
     * Calculates the score value and sets it on {@code score}, or sets null if it can't be calculated.
     *
     * @param score     model representation of score which will be calculated
     * @param questions questions with possible question answers
     */
    static void calculateAndSetScoreValue(Score score, List<Question> questions) {
        // The calculation returns null when the score can't be computed; null is then stored as
        // the score value instead of a string.
        BigDecimal scoreValue = MathUtils.calculateScoreWithRoundingsIfSet(score, questions);
        // Any comma in the formatted value is replaced, so the stored score value always uses a
        // dot as the decimal separator.
        score.setScoreValue(
                scoreValue != null
                        ? MathUtils.getPrettyScoreValueIfNotRounded(scoreValue, score).replace(',', '.')
                        : null
        );
    }
}
