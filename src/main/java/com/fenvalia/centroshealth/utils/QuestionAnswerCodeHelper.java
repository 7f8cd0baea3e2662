/*
 * Computes a numeric code for an answered question, or null when no code applies. calculate
 * proceeds only for codable questions with at least one answer; number questions take the first
 * answer's parsed number, either as is or mapped through a NumberCodingRule when the coding mode
 * is MAP_VALUE_CONDITIONALLY, and multiple-choice questions take the code of the first selected
 * answer. Other value types yield null. Both lookups block the calling thread on RxJava sources.
 */
package com.fenvalia.centroshealth.utils;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberCodingRule;
import com.fenvalia.centroshealth.enums.NumberQuestionCodingMode;
import com.fenvalia.centroshealth.enums.QuestionValueTypeEnum;

import io.reactivex.Observable;

import java.util.List;

public class QuestionAnswerCodeHelper {

    private static QuestionAnswerCodeHelper instance;
    /**
     * Static but assigned in the private constructor, so it is set when getInstance first creates
     * the instance.
     */
    private static NumberRuleEvaluateHelper numberRuleEvaluateHelper;

    private QuestionAnswerCodeHelper() {
        numberRuleEvaluateHelper = NumberRuleEvaluateHelper.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static QuestionAnswerCodeHelper getInstance() {
        if (instance == null) {
            instance = new QuestionAnswerCodeHelper();
        }
        return instance;
    }

    public Double calculate(Question question) {
        if (isCodableQuestionWithAnswers(question)) {
            return calculateForCodableQuestion(question);
        }

        return null;
    }

    private Double calculateForCodableQuestion(Question question) {
        if (isNumberTypeQuestion(question)) {
            return calculateForCodableNumberTypeQuestion(question);
        }

        return calculateForOtherCodableQuestionTypes(question);
    }

    private Double calculateForCodableNumberTypeQuestion(Question question) {
        // Only the first answer is used; its number string is parsed with MathUtils.parseDecimal.
        Double questionAnswerNumberValue = MathUtils.parseDecimal(question.getAnswers().get(0).getNumber());

        // Without the conditional mapping mode the parsed number itself is returned as the code.
        if (hasMapValueConditionallyCodingModeForQuestion(question)) {
            return calculateCodeValueForNumberQuestionTypeWithValuesMappedConditionally(questionAnswerNumberValue, question);
        }

        return questionAnswerNumberValue;
    }

    private boolean isCodableQuestionWithAnswers(Question question) {
        return question.isCodable() && !question.getAnswers().isEmpty();
    }

    private boolean isNumberTypeQuestion(Question question) {
        return QuestionValueTypeEnum.NUMBER.getString().equals(question.getValueType());
    }

    private boolean hasMapValueConditionallyCodingModeForQuestion(Question question) {
        return NumberQuestionCodingMode.MAP_VALUE_CONDITIONALLY.equals(question.getNumberProperties().getCodingMode());
    }

    private Double calculateCodeValueForNumberQuestionTypeWithValuesMappedConditionally(Double numberValue, Question question) {
        List<NumberCodingRule> codes = question.getNumberProperties().getCodes();

        // The rule comes from NumberRuleEvaluateHelper.getFirstValidRule over the question's codes
        // and the answer value; blockingGet waits for it on the calling thread before its code is
        // read.
        return numberRuleEvaluateHelper.getFirstValidRule(codes, numberValue).blockingGet().getCode();
    }

    private Double calculateForOtherCodableQuestionTypes(Question question) {
        if (isMultipleChoiceTypeQuestion(question)) {
            return calculateForCodableMultipleChoiceValueTypeQuestions(question);
        }
        return null;
    }

    /**
     * Returns null when no answer is marked selected.
     */
    private Double calculateForCodableMultipleChoiceValueTypeQuestions(Question question) {
        QuestionAnswer questionAnswer = getSelectedQuestionAnswer(question);
        if (questionAnswer == null) {
            return null;
        }

        // The sentinel value "#noneOfTheAbove#" marks the none-of-the-above option, whose code
        // lives on the question's multiple-choice properties rather than on the answer.
        return "#noneOfTheAbove#".equals(questionAnswer.getValue()) ?
                question.getMultiplechoiceProperties().getCodeForNoneOfTheAbove() :
                questionAnswer.getCode();
    }

    private boolean isMultipleChoiceTypeQuestion(Question question) {
        return QuestionValueTypeEnum.MULTIPLE_CHOICE.getString().equals(question.getValueType());
    }

    /**
     * firstElement yields an empty Maybe when nothing is selected, and blockingGet then returns
     * null; with several selected answers only the first in list order counts.
     */
    private QuestionAnswer getSelectedQuestionAnswer(Question question) {
        return Observable.fromIterable(question.getAnswers())
                .filter(QuestionAnswer::isSelected)
                .firstElement()
                .blockingGet();
    }
}
