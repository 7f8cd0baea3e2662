package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.ui.questionnaire.SeedQuestionnaires;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Date edit checks: offsets from today or from the completion date, other questions as base, warnings against blocking errors. */
public class EditCheckTest extends AppTest {

    private static final String WITHIN_A_YEAR = "The date must be within the last year.";

    @Test
    public void onsetWithinTheLastYearIsAWarningCountedFromTodayOrTheCompletionDate() {
        Questionnaire baseline = SeedQuestionnaires.get("a2");
        Question onset = baseline.getQuestions().get(1);
        DateTime now = DateTime.now();

        assertTrue(check(onset, baseline, now.minusDays(30), null).getValid());
        assertTrue("the check compares days, not times", check(onset, baseline, now.minusDays(365).withTime(0, 0, 0, 0), null).getValid());
        ValidationResult tooOld = check(onset, baseline, now.minusDays(366), null);
        assertFalse(tooOld.getValid());
        assertEquals(List.of(WITHIN_A_YEAR), tooOld.getWarnings());
        assertEquals("a check without preventCompletion does not block", List.of(), tooOld.getErrors());

        DateTime completed = now.minusYears(2);
        assertTrue("an edited answer is checked against its completion date",
                check(onset, baseline, completed.minusDays(30), completed).getValid());
        assertFalse(check(onset, baseline, completed.minusDays(30), null).getValid());
    }

    @Test
    public void anEndBeforeTheStartQuestionIsABlockingError() {
        Questionnaire episode = SeedQuestionnaires.parse("{'_id':'qd','questions':["
                + "{'_id':'d0','questionType':'date','valueType':'date','answers':[],'dateProperties':{'showDate':true,'showTime':true}},"
                + "{'_id':'d1','questionType':'date','valueType':'date','answers':[],'dateProperties':{'showDate':true,'showTime':true,"
                + " 'editChecks':[{'name':'afterStart','message':'The end must not be before the start.','preventCompletion':true,"
                + "  'operation':'greaterThanEqual','comparator':{'question':0,'offsetTime':30,'offsetTimeScale':'minutes'}}]}}]}");
        Question start = episode.getQuestions().get(0);
        Question end = episode.getQuestions().get(1);
        assertTrue("no start answered: nothing to compare with", check(end, episode, DateTime.now(), null).getValid());

        DateTime startTime = new DateTime(2024, 3, 10, 14, 0);
        start.setAnswers(answer(startTime));
        assertTrue(check(end, episode, startTime.plusMinutes(30), null).getValid());
        ValidationResult early = check(end, episode, startTime.plusMinutes(29), null);
        assertFalse(early.getValid());
        assertEquals(List.of("The end must not be before the start."), early.getErrors());
        assertEquals(List.of(), early.getWarnings());
    }

    private static ValidationResult check(Question question, Questionnaire questionnaire, DateTime date, DateTime completed) {
        question.setAnswers(answer(date));
        return new EditCheckHistoryModeValidator(question, questionnaire, completed).validate();
    }

    private static List<QuestionAnswer> answer(DateTime date) {
        QuestionAnswer answer = new QuestionAnswer();
        answer.setDate(date);
        answer.setSelected(true);
        List<QuestionAnswer> answers = new ArrayList<>();
        answers.add(answer);
        return answers;
    }
}
