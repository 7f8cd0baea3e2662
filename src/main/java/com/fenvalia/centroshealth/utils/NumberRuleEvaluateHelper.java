/*
 * For a numeric value, selects the first rule in list order whose condition holds. A condition
 * holds optional bounds: greater than, less than, their inclusive forms, equals and not equals.
 * Each non-null bound is checked with MathUtils.fuzzyCompare, and all of them must pass.
 */
package com.fenvalia.centroshealth.utils;

import com.fenvalia.centroshealth.api.model.questionproperty.NumberCondition;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberRule;
import com.fernandocejas.arrow.functions.Function;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

public class NumberRuleEvaluateHelper {

    private static NumberRuleEvaluateHelper instance;

    private NumberRuleEvaluateHelper() {
    }

    public static NumberRuleEvaluateHelper getInstance() {
        if (instance == null) {
            instance = new NumberRuleEvaluateHelper();
        }
        return instance;
    }

    public <T extends NumberRule> Maybe<T> getFirstValidRule(List<T> numberRules, Double value) {
        // Gives an empty Maybe when the list is empty or no rule matches; once a rule matches,
        // later rules are not tested.
        return Observable.fromIterable(numberRules).filter(numberRule -> isRuleValid(numberRule, value)).firstElement();
    }

    private <T extends NumberRule> boolean isRuleValid(T numberRule, Double value) {
        NumberCondition condition = numberRule.getCondition();
        // A condition whose bounds are all null matches any value. Example: greaterThan 5 with
        // lessThanOrEquals 10 accepts 10 (compare 0 <= 0) but rejects 5 (compare 0 is not > 0).
        return isSingleConditionValid(condition.getGreaterThan(), value, compare -> compare > 0) &&
                isSingleConditionValid(condition.getLessThan(), value, compare -> compare < 0) &&
                isSingleConditionValid(condition.getGreaterThanOrEquals(), value, compare -> compare >= 0) &&
                isSingleConditionValid(condition.getLessThanOrEquals(), value, compare -> compare <= 0) &&
                isSingleConditionValid(condition.getEquals(), value, compare -> compare == 0) &&
                isSingleConditionValid(condition.getNotEquals(), value, compare -> compare != 0);
    }

    private boolean isSingleConditionValid(Double conditionValue, Double value, Function<Integer, Boolean> compareTo) {
        // fuzzyCompare(value, bound) is positive when the value lies above the bound, so each
        // lambda reads as value op bound; values within the relative tolerance count as equal.
        return conditionValue == null || compareTo.apply(MathUtils.fuzzyCompare(value, conditionValue));
    }

}
