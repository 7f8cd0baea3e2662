/*
 * Computes questionnaire scores: EvalEx parses a Score's formula, and each variable it uses is
 * bound to the numeric answer code of the question carrying that expression variable. The result
 * can then pass through a chain of roundings before it is formatted for display. The class also
 * supplies a relative-tolerance double comparison, used by the rule checks, and a decimal parser
 * that also accepts the locale's format.
 */
package com.fenvalia.centroshealth.utils;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.questionproperty.Rounding;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MathUtils {
    private static final Logger logger = LoggerFactory.getLogger(MathUtils.class);
    private static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;
    /**
     * Built on first use and then shared by every format call, so it keeps the default locale in
     * effect at that moment.
     */
    private static NumberFormat numberFormat;

    private static NumberFormat getNumberFormatInstance() {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setRoundingMode(DEFAULT_ROUNDING_MODE);
            numberFormat.setGroupingUsed(false);
        }
        return numberFormat;
    }

    public static boolean fuzzyEquals(double a, double b) {
        // The tolerance is 2^-52 times the larger magnitude, so 1.0 and 1.0 + 2^-52 count as
        // equal, while 0 equals only 0 and NaN equals nothing.
        return Math.abs(a - b) <= Math.max(Math.abs(a), Math.abs(b)) * Math.pow(2, -52);
    }

    public static int fuzzyCompare(double a, double b) {
        if (fuzzyEquals(a, b)) {
            return 0;
        } else if (a < b) {
            return -1;
        } else if (a > b) {
            return 1;
        } else {
            // Reached for NaN or for two equal infinities: NaN sorts above every number, two NaNs
            // give 0, and equal infinities give 0.
            return Boolean.compare(Double.isNaN(a), Double.isNaN(b));
        }
    }


    public static BigDecimal calculateScoreWithRoundingsIfSet(Score score, List<Question> questions) {
        // Null when any used variable has no answer value or evaluation throws; roundings apply
        // only to a non-null result.
        BigDecimal result = calculateScore(score.getFormula(), mapQuestionsToExpressionVariables(questions));
        return result == null ? null : applyRoundingsIfNeeded(score, result);
    }

    private static Map<String, Question> mapQuestionsToExpressionVariables(List<Question> questions) {
        Map<String, Question> map = new HashMap<>(questions.size());
        for (Question question : questions) {
            // If two questions share an expression variable, the later one in the list wins.
            map.put(question.getScoreExpressionVariable(), question);
        }
        return map;
    }

    private static BigDecimal calculateScore(String formula, Map<String, Question> questionByExpressionVariableMap) {
        try {
            Expression expression = new Expression(formula);
            for (String usedVariable : expression.getUsedVariables()) {
                //does not check if valid value
                BigDecimal value = getCodeValueForAnsweredQuestion(questionByExpressionVariableMap.get(usedVariable));
                if (value == null) {
                    return null;
                }
                expression.with(usedVariable, value);
            }
            return expression.eval();
        } catch (Exception e) {
            logger.error("Error during formula evaluation", e);
        }
        return null;
    }

    private static BigDecimal applyRoundingsIfNeeded(Score score, BigDecimal result) {
        return score.isRounded() ? applyRoundings(score.getRoundings(), result) : result;
    }

    private static BigDecimal applyRoundings(List<Rounding> roundings, BigDecimal result) {
        for (Rounding rounding : roundings) {
            // Roundings compound in list order: 2.345 with (2 places, HALF_UP) gives 2.35, and
            // then (1 place, HALF_UP) gives 2.4, whereas a single one-place rounding would give
            // 2.3.
            result = result.setScale(rounding.getDecimalPlace(), rounding.getMode().getMode());
        }
        return result;
    }

    private static BigDecimal getCodeValueForAnsweredQuestion(Question currentQuestion) {
        Double codeValue = QuestionAnswerCodeHelper.getInstance().calculate(currentQuestion);
        // Going through String.valueOf keeps the double's short decimal form, so 0.1 becomes
        // exactly 0.1 rather than its full binary expansion.
        return codeValue == null ? null : new BigDecimal(String.valueOf(codeValue));
    }

    public static String getPrettyScoreValueIfNotRounded(BigDecimal scoreValue, Score score) {
        if(!score.isRounded()){
            // Unrounded scores show at most two fraction digits, half-up, without grouping:
            // 1234.5678 becomes 1234.57, with the locale's decimal separator.
            return getNumberFormatInstance().format(scoreValue);
        } else {
            // A rounded score keeps the scale its roundings set, so 2.40 prints as 2.40 and never
            // in exponent form.
            return scoreValue.toPlainString();
        }
    }

    public static double parseDecimal(String text) throws IllegalArgumentException {
        try {
            // Dot-decimal text such as 3.5 parses here whatever the locale; otherwise the default
            // locale's format is tried, so 3,5 works where the comma is the separator.
            return Double.parseDouble(text);
        } catch (NumberFormatException e1) {
            try {
                return NumberFormat.getInstance().parse(text).doubleValue();
            } catch (ParseException e) {
                throw new IllegalArgumentException("Invalid decimal number");
            }
        }
    }
}
