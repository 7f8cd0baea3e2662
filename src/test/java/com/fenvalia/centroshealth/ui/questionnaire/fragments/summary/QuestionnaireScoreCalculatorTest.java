package com.fenvalia.centroshealth.ui.questionnaire.fragments.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.questionproperty.Rounding;
import com.fenvalia.centroshealth.api.model.questionproperty.RoundingMode;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.ui.questionnaire.SeedQuestionnaires;

import org.junit.Test;

import java.util.List;

/** Score formulas (EvalEx) over answer codes: numbers, choices, none of the above, coding rules, roundings. */
public class QuestionnaireScoreCalculatorTest extends AppTest {

    @Test
    public void dailyScoreFromChoiceCodesAndNumbers() {
        Questionnaire daily = SeedQuestionnaires.get("a1");
        new QuestionnaireHelper(daily);
        List<Question> questions = daily.getQuestions();
        Score score = daily.getScores().get(0);

        select(questions.get(1), "Yes");
        assertEquals("no score while a formula variable is unanswered", null, score(score, questions));
        number(questions.get(3), "7");
        assertEquals("17", score(score, questions));
        select(questions.get(1), "No");
        assertEquals("7", score(score, questions));

        score.setFormula("Q4/3");
        assertEquals("an unrounded score keeps two decimals", "2.33", score(score, questions));
        score.setFormula("Q4/");
        assertNull("a formula that can't be evaluated gives no score", score(score, questions));
    }

    @Test
    public void baselineScoreRoundsAndCodesNoneOfTheAboveAndNumberRanges() {
        Questionnaire baseline = SeedQuestionnaires.get("a2");
        new QuestionnaireHelper(baseline);
        List<Question> questions = baseline.getQuestions();
        Score score = baseline.getScores().get(0);
        select(questions.get(5), "Sometimes");
        select(questions.get(6), "Often");
        select(questions.get(7), "Often");
        assertEquals("5", score(score, questions));

        score.setFormula("(Q6+Q7)/2");
        assertEquals("halfUp to no decimals", "2", score(score, questions));
        score.getRoundings().get(0).setMode(RoundingMode.HALF_DOWN);
        assertEquals("1", score(score, questions));
        Rounding oneDecimal = new Rounding();
        oneDecimal.setMode(RoundingMode.UP);
        oneDecimal.setDecimalPlace(1);
        score.setRoundings(List.of(oneDecimal));
        score.setFormula("Q6/3");
        assertEquals("0.4", score(score, questions));

        QuestionAnswer noneOfTheAbove = new QuestionAnswer();
        noneOfTheAbove.setValue("#noneOfTheAbove#");
        noneOfTheAbove.setSelected(true);
        questions.get(3).getAnswers().add(noneOfTheAbove);
        score.setRounded(false);
        score.setFormula("Q4+10");
        assertEquals("none of the above takes the question's code (0)", "10", score(score, questions));

        Questionnaire coded = SeedQuestionnaires.parse("{'_id':'qc','scores':[{'formula':'Q1'}],'questions':[{'_id':'c0',"
                + "'questionType':'number','valueType':'number','isCodable':true,'answers':[],'numberProperties':{"
                + "'codingMode':'mapValueConditionally','codes':[{'condition':{'lessThan':60},'code':1},{'condition':{'greaterThanOrEquals':60},'code':2}]}}]}");
        new QuestionnaireHelper(coded);
        number(coded.getQuestions().get(0), "60");
        assertEquals("a number mapped through its coding rules", "2", score(coded.getScores().get(0), coded.getQuestions()));
    }

    private static String score(Score score, List<Question> questions) {
        QuestionnaireScoreCalculator.calculateAndSetScoreValue(score, questions);
        return score.getScoreValue();
    }

    private static void select(Question question, String text) {
        question.getAnswers().forEach(answer -> answer.setSelected(text.equals(answer.getAnswer())));
    }

    private static void number(Question question, String number) {
        QuestionAnswer answer = new QuestionAnswer();
        answer.setAnswer(number);
        answer.setNumber(number);
        answer.setSelected(true);
        question.setAnswers(new java.util.ArrayList<>(List.of(answer)));
    }
}
