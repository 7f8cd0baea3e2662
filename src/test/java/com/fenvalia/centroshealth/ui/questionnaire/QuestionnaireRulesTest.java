/*
 * Tests the rules behind questionnaires directly, without screens: QuestionnaireNavigation for
 * branching and matrix pages, MathUtils for scores, EditCheckHistoryModeValidator for date checks,
 * and EventTasksProviderImpl for the timed follow-up tasks a completed diary creates.
 * Questionnaires come from SeedQuestionnaires, either by seed key or parsed from the inline JSON
 * constants and literals. Small helpers select answers by their text, set number or date answers,
 * and stand in for the managers the task provider needs with a proxy that returns fixed values.
 * Tests share only the constants and the completion time each test instance fixes.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.questionproperty.Rounding;
import com.fenvalia.centroshealth.api.model.questionproperty.RoundingMode;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.timedassessment.BadInputException;
import com.fenvalia.centroshealth.timedassessment.EventTasksProviderImpl;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckHistoryModeValidator;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.ValidationResult;
import com.fenvalia.centroshealth.utils.MathUtils;

import org.joda.time.DateTime;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules questionnaires rest on: branching (fixed and answer targets, multi-choice conditions, none of the above,
 * number rules, skips, matrix pages), score formulas (EvalEx over answer codes, coding rules, roundings), date edit
 * checks, and the timed follow-up tasks a completed questionnaire generates.
 */
public class QuestionnaireRulesTest extends AppTest {

    /**
     * Four questions whose targets are question indexes: b0 is multi-select, with A leading to 2,
     * B without a target and none of the above leading to 3; b1 is a number question sending
     * values below 5 to 3, values of 5 or more to 2, and a skip to 3; b2 and b3 are plain end
     * points.
     */
    private static final String BRANCHING = "{'_id':'qb','name':'Branching','questions':["
            + "{'_id':'b0','questionType':'multiple-choice','valueType':'multiple-choice','isConditional':true,'isRequired':true,"
            + " 'answers':[{'answer':'B','value':'b'},{'answer':'A','value':'a','nextQuestion':'2'}],"
            + " 'multiplechoiceProperties':{'isMultiSelect':true,'includeNoneOfTheAbove':true,'nextQuestionForNoneOfTheAbove':'3'}},"
            + "{'_id':'b1','questionType':'number','valueType':'number','isConditional':true,'nextQuestionForSkipped':'3','answers':[],"
            + " 'numberProperties':{'nextQuestions':[{'condition':{'lessThan':5},'nextQuestion':3},{'condition':{'greaterThanOrEquals':5},'nextQuestion':2}]}},"
            + "{'_id':'b2','questionType':'text','valueType':'text','answers':[]},"
            + "{'_id':'b3','questionType':'yesno','valueType':'multiple-choice','answers':[{'answer':'Yes','value':'1'},{'answer':'No','value':'0'}]}]}";
    /**
     * The warning text that seed a2's onset date check is expected to give.
     */
    private static final String WITHIN_A_YEAR = "The date must be within the last year.";
    /**
     * A timed task template with two %s slots: the trigger origin, and an optional limitation
     * placed inside the trigger object. It fires when daily_headache has the value 1, starts 2
     * hours after the parent's completion and ends 720 minutes after its start.
     */
    private static final String FOLLOW_UP = "{'_id':'5e00000000000000000000f7','eventType':'timedTask','eventDay':'3',"
            + "'studyEventId':'se-followup','questionnaireId':'5e00000000000000000000a7','timedTaskProperties':{'endAfter':720,"
            + "'referencedQuestionnaire':'5e00000000000000000000e1','trigger':{'triggerOrigin':'%s','questionId':'daily_headache',"
            + "'value':'1','operation':'equal'%s},'occurrences':[{'timePeriod':2,'timeScale':'hours'}],'startOffset':{'offsetOrigin':'complete'}}}";
    /**
     * Allows one completion of the follow-up over all time, so a single completed child already
     * reaches the limit.
     */
    private static final String ETERNAL_LIMIT = ",'limitation':{'maxCompletedTimes':1,'completePeriod':{'timePeriod':1,'timeScale':'eternity'}}";

    /**
     * Completion at 10:15:42.123 tomorrow; the seconds and millis show that the child's times are
     * cut to whole minutes.
     */
    private final DateTime completed = DateTime.now().plusDays(1).withTime(10, 15, 42, 123);

    @Test
    public void dailyDiaryHeadacheAnswerChoosesThePainQuestionAndChangingItClearsThePain() {
        QuestionnaireNavigation navigation = new QuestionnaireNavigation();
        // Seed a1 is the daily diary; question 2 asks about a headache and question 3 is the pain
        // scale.
        navigation.init(null, SeedQuestionnaires.get("a1"));
        select(navigation, "Yes");
        navigation.handleQuestionnaireNavigation(false);
        navigation.handleQuestionnaireNavigation(false);
        assertEquals(2, navigation.getCurrentQuestionIndex());

        select(navigation, "Yes");
        navigation.handleQuestionnaireNavigation(false);
        assertEquals("the pain scale follows a headache", 3, navigation.getCurrentQuestionIndex());
        select(navigation, "Some Pain");
        navigation.handleQuestionnaireNavigation(false);
        assertEquals(4, navigation.getCurrentQuestionIndex());

        // Two Previous steps go back along the recorded previous questions, from 4 to 3 to 2.
        navigation.setCurrentQuestionIndexWithPrevious();
        navigation.setCurrentQuestionIndexWithPrevious();
        assertEquals(2, navigation.getCurrentQuestionIndex());
        select(navigation, "No");
        navigation.handleQuestionnaireNavigation(false);
        // No leaves out index 3, so question 4's previous question becomes 2, and the pain
        // question drops out of the flow with its choice cleared.
        assertEquals("no headache skips the pain scale", 4, navigation.getCurrentQuestionIndex());
        assertEquals(2, navigation.getCurrentQuestion().getPreviousQuestion());
        Question pain = navigation.getCurrentQuestionnaire().getQuestions().get(3);
        assertFalse(pain.isInFlow());
        assertTrue(pain.getAnswers().stream().noneMatch(QuestionAnswer::isSelected));

        navigation.handleQuestionnaireNavigation(false);
        navigation.handleQuestionnaireNavigation(false);
        assertEquals(6, navigation.getCurrentQuestionIndex());
        navigation.handleQuestionnaireNavigation(false);
        // -1 stands for the summary page, which comes after the last question, index 6.
        assertEquals("the last question leads to the summary", -1, navigation.getCurrentQuestionIndex());
        List<String> inFlow = new ArrayList<>();
        new QuestionnaireHelper(navigation.getCurrentQuestionnaire()).getQuestionsInFlowAndSetIndexes().forEach(q -> inFlow.add(q.getId()));
        // Only questions in the flow are listed, so qa1-03, the pain scale, is missing.
        assertEquals(List.of("qa1-00", "qa1-01", "qa1-02", "qa1-04", "qa1-05", "qa1-06"), inFlow);
    }

    @Test
    public void multiChoiceTargetsNoneOfTheAboveNumberRulesAndSkip() {
        // Each afterFirst call builds a fresh navigation, so the cases can't affect one another.
        assertEquals("an answer's own target", 2, afterFirst("a"));
        assertEquals("an answer without target goes on in order", 1, afterFirst("b"));
        // B alone goes on in order to 1, but once A is also selected, A's target 2 wins.
        assertEquals("with several answers the one with a target leads", 2, afterFirst("b", "a"));
        assertEquals("none of the above has its own target", 3, afterFirst("#noneOfTheAbove#"));

        // 4 is below 5 and goes to 3; 5 meets greaterThanOrEquals and goes to 2; 7.5 shows that
        // decimal answers are compared too.
        assertEquals(3, afterNumber("4"));
        assertEquals("a bound is inclusive where the rule says so", 2, afterNumber("5"));
        assertEquals(2, afterNumber("7.5"));

        QuestionnaireNavigation navigation = branching();
        navigation.setCurrentQuestionIndex(1);
        // true marks the question as skipped, so b1's nextQuestionForSkipped target 3 is used and
        // b1 stays in the flow, flagged as skipped.
        navigation.handleQuestionnaireNavigation(true);
        assertEquals("a skipped question follows its skip target", 3, navigation.getCurrentQuestionIndex());
        assertTrue(navigation.getCurrentQuestionnaire().getQuestions().get(1).isInFlowAndSkipped());
    }

    @Test
    public void matrixIsOnePageThatNeedsEveryRequiredRow() {
        QuestionnaireNavigation navigation = new QuestionnaireNavigation();
        navigation.init(null, SeedQuestionnaires.get("a2"));
        // Asking for row 6 lands on the matrix head at index 4, so rows 5 to 7 are shown together
        // as one page.
        navigation.setCurrentQuestionIndex(6);
        assertEquals("a row index opens the matrix page", 4, navigation.getCurrentQuestionIndex());
        assertTrue(navigation.isCurrentQuestionRequired());
        List<Question> questions = navigation.getCurrentQuestionnaire().getQuestions();
        // The page counts as answered only once every required row has a choice; it is still
        // unanswered after two of the three rows are set.
        for (int row = 5; row <= 7; row++) {
            assertFalse(navigation.isCurrentQuestionAnswered());
            questions.get(row).getAnswers().get(1).setSelected(true);
        }
        assertTrue(navigation.isCurrentQuestionAnswered());
        assertEquals("the matrix counts as one step", 5, navigation.getCurrentProgress());
        navigation.handleQuestionnaireNavigation(false);
        // Next jumps past the last row to 9, and Previous returns to the head at 4, not to a row.
        assertEquals("after the matrix comes the question after its end", 9, navigation.getCurrentQuestionIndex());
        navigation.setCurrentQuestionIndexWithPrevious();
        assertEquals(4, navigation.getCurrentQuestionIndex());
    }

    /**
     * b0 lists only A and B, so none of the above is appended here as an answer holding the marker
     * value the navigation tests use.
     */
    private static QuestionnaireNavigation branching() {
        QuestionnaireNavigation navigation = new QuestionnaireNavigation();
        navigation.init(null, SeedQuestionnaires.parse(BRANCHING));
        QuestionAnswer noneOfTheAbove = new QuestionAnswer();
        noneOfTheAbove.setValue("#noneOfTheAbove#");
        navigation.addAnswerToQuestion(0, noneOfTheAbove);
        return navigation;
    }

    /**
     * Selects exactly those answers of the current question, b0, whose values are given and clears
     * the rest, takes one Next step and returns the new index.
     */
    private static int afterFirst(String... values) {
        QuestionnaireNavigation navigation = branching();
        for (QuestionAnswer answer : navigation.getCurrentQuestion().getAnswers()) {
            answer.setSelected(List.of(values).contains(answer.getValue()));
        }
        navigation.handleQuestionnaireNavigation(false);
        return navigation.getCurrentQuestionIndex();
    }

    /**
     * Moves to b1, adds one selected answer with the number as both its text and its number, then
     * takes one Next step.
     */
    private static int afterNumber(String number) {
        QuestionnaireNavigation navigation = branching();
        navigation.setCurrentQuestionIndex(1);
        QuestionAnswer answer = new QuestionAnswer();
        answer.setAnswer(number);
        answer.setNumber(number);
        answer.setSelected(true);
        navigation.addAnswerToQuestion(1, answer);
        navigation.handleQuestionnaireNavigation(false);
        return navigation.getCurrentQuestionIndex();
    }

    /**
     * Selects only the answer whose text matches exactly and clears every other, so an earlier
     * choice on the same page doesn't linger.
     */
    private static void select(QuestionnaireNavigation navigation, String text) {
        for (QuestionAnswer answer : navigation.getCurrentQuestion().getAnswers()) {
            answer.setSelected(text.equals(answer.getAnswer()));
        }
    }

    @Test
    public void dailyScoreFromChoiceCodesAndNumbers() {
        Questionnaire daily = SeedQuestionnaires.get("a1");
        // The helper is built and dropped before any score is computed, as in the baseline score
        // test.
        new QuestionnaireHelper(daily);
        List<Question> questions = daily.getQuestions();
        Score score = daily.getScores().get(0);

        select(questions.get(2), "Yes");
        // Only the headache question is answered, so the formula lacks a value and the score is
        // null.
        assertEquals("no score while a formula variable is unanswered", null, score(score, questions));
        number(questions.get(4), "7");
        assertEquals("17", score(score, questions));
        select(questions.get(2), "No");
        // Yes with 7 gives 17 and No with 7 gives 7, so in this formula the Yes answer counts 10
        // more than No.
        assertEquals("7", score(score, questions));

        // Qn is the question at index n-1: Q5 is the number 7 set on questions.get(4), and 7/3 =
        // 2.333… prints as 2.33.
        score.setFormula("Q5/3");
        assertEquals("an unrounded score keeps two decimals", "2.33", score(score, questions));
        score.setFormula("Q5/");
        // The formula is cut off after the operator; the calculation gives null instead of
        // throwing.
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
        // Sometimes, Often, Often on rows 5 to 7 add up to 5 under the seed's formula.
        assertEquals("5", score(score, questions));

        score.setFormula("(Q6+Q7)/2");
        // The results show Sometimes coded 1 and Often 2: (1+2)/2 = 1.5 rounds half up to 2 and
        // half down to 1.
        assertEquals("halfUp to no decimals", "2", score(score, questions));
        score.getRoundings().get(0).setMode(RoundingMode.HALF_DOWN);
        assertEquals("1", score(score, questions));
        Rounding oneDecimal = new Rounding();
        oneDecimal.setMode(RoundingMode.UP);
        oneDecimal.setDecimalPlace(1);
        score.setRoundings(List.of(oneDecimal));
        score.setFormula("Q6/3");
        // 1/3 = 0.333… rounded up to one decimal place gives 0.4.
        assertEquals("0.4", score(score, questions));

        QuestionAnswer noneOfTheAbove = new QuestionAnswer();
        noneOfTheAbove.setValue("#noneOfTheAbove#");
        noneOfTheAbove.setSelected(true);
        questions.get(3).getAnswers().add(noneOfTheAbove);
        score.setRounded(false);
        score.setFormula("Q4+10");
        // The question at index 3 is Q4; its selected none-of-the-above counts as 0, so Q4+10
        // prints 10 with rounding switched off.
        assertEquals("none of the above takes the question's code (0)", "10", score(score, questions));

        // A codable number question whose rules map values below 60 to code 1 and values of 60 or
        // more to code 2, so the score reads the code and not the number.
        Questionnaire coded = SeedQuestionnaires.parse("{'_id':'qc','scores':[{'formula':'Q1'}],'questions':[{'_id':'c0',"
                + "'questionType':'number','valueType':'number','isCodable':true,'answers':[],'numberProperties':{"
                + "'codingMode':'mapValueConditionally','codes':[{'condition':{'lessThan':60},'code':1},{'condition':{'greaterThanOrEquals':60},'code':2}]}}]}");
        new QuestionnaireHelper(coded);
        number(coded.getQuestions().get(0), "60");
        assertEquals("a number mapped through its coding rules", "2", score(coded.getScores().get(0), coded.getQuestions()));
    }

    /**
     * Computes the score with its roundings and formats it; a null result passes through, so tests
     * can assert that there is no score.
     */
    private static String score(Score score, List<Question> questions) {
        BigDecimal value = MathUtils.calculateScoreWithRoundingsIfSet(score, questions);
        return value == null ? null : MathUtils.getPrettyScoreValueIfNotRounded(value, score);
    }

    private static void select(Question question, String text) {
        question.getAnswers().forEach(answer -> answer.setSelected(text.equals(answer.getAnswer())));
    }

    /**
     * Replaces the question's answers with one selected answer holding the number as both its text
     * and its number, inside a mutable list.
     */
    private static void number(Question question, String number) {
        QuestionAnswer answer = new QuestionAnswer();
        answer.setAnswer(number);
        answer.setNumber(number);
        answer.setSelected(true);
        question.setAnswers(new ArrayList<>(List.of(answer)));
    }

    @Test
    public void onsetWithinTheLastYearIsAWarningCountedFromTodayOrTheCompletionDate() {
        Questionnaire baseline = SeedQuestionnaires.get("a2");
        Question onset = baseline.getQuestions().get(1);
        DateTime now = DateTime.now();

        // Seed a2's question 1 is the onset date, whose check warns when the date is more than a
        // year back.
        assertTrue(check(onset, baseline, now.minusDays(30), null).getValid());
        assertTrue("the check compares days, not times", check(onset, baseline, now.minusDays(365).withTime(0, 0, 0, 0), null).getValid());
        ValidationResult tooOld = check(onset, baseline, now.minusDays(366), null);
        assertFalse(tooOld.getValid());
        assertEquals(List.of(WITHIN_A_YEAR), tooOld.getWarnings());
        // Past a year the result is invalid but holds only the warning, since this check lacks
        // preventCompletion.
        assertEquals("a check without preventCompletion does not block", List.of(), tooOld.getErrors());

        DateTime completed = now.minusYears(2);
        // With a completion date two years back, the year is counted from that date, so 30 days
        // before it passes; the same date checked without a completion date is counted from today
        // and fails.
        assertTrue("an edited answer is checked against its completion date",
                check(onset, baseline, completed.minusDays(30), completed).getValid());
        assertFalse(check(onset, baseline, completed.minusDays(30), null).getValid());
    }

    @Test
    public void anEndBeforeTheStartQuestionIsABlockingError() {
        // d1 must be at least 30 minutes after d0's answer; preventCompletion makes a failure an
        // error rather than a warning.
        Questionnaire episode = SeedQuestionnaires.parse("{'_id':'qd','questions':["
                + "{'_id':'d0','questionType':'date','valueType':'date','answers':[],'dateProperties':{'showDate':true,'showTime':true}},"
                + "{'_id':'d1','questionType':'date','valueType':'date','answers':[],'dateProperties':{'showDate':true,'showTime':true,"
                + " 'editChecks':[{'name':'afterStart','message':'The end must not be before the start.','preventCompletion':true,"
                + "  'operation':'greaterThanEqual','comparator':{'question':0,'offsetTime':30,'offsetTimeScale':'minutes'}}]}}]}");
        Question start = episode.getQuestions().get(0);
        Question end = episode.getQuestions().get(1);
        assertTrue("no start answered: nothing to compare with", check(end, episode, DateTime.now(), null).getValid());

        DateTime startTime = new DateTime(2024, 3, 10, 14, 0);
        start.setAnswers(dated(startTime));
        // A start at 14:00 plus 30 minutes gives 14:30, which meets greaterThanEqual; 14:29 falls
        // one minute short.
        assertTrue(check(end, episode, startTime.plusMinutes(30), null).getValid());
        ValidationResult early = check(end, episode, startTime.plusMinutes(29), null);
        assertFalse(early.getValid());
        assertEquals(List.of("The end must not be before the start."), early.getErrors());
        assertEquals(List.of(), early.getWarnings());
    }

    /**
     * Sets the date as the question's only selected answer and validates it against the
     * questionnaire's answers; a null completed date counts from now.
     */
    private static ValidationResult check(Question question, Questionnaire questionnaire, DateTime date, DateTime completed) {
        question.setAnswers(dated(date));
        return new EditCheckHistoryModeValidator(question, questionnaire, completed).validate();
    }

    private static List<QuestionAnswer> dated(DateTime date) {
        QuestionAnswer answer = new QuestionAnswer();
        answer.setDate(date);
        answer.setSelected(true);
        List<QuestionAnswer> answers = new ArrayList<>();
        answers.add(answer);
        return answers;
    }

    @Test
    public void aHeadacheInTheDailyDiaryGeneratesTheFollowUp() throws Exception {
        // With the question origin, the trigger reads the diary's daily_headache answer.
        EventTask parent = followUp("question", "");
        List<EventTask> children = generate(parent, daily("Yes", true), 0);
        assertEquals(1, children.size());
        EventTask child = children.get(0);
        // Ids come from the supplier built in generate, which counts up from child-1.
        assertEquals("child-1", child.getId());
        assertEquals(parent.getId(), child.getParentTimedTaskId());
        // Start is completion plus the 2-hour occurrence, cut to whole minutes: 10:15:42.123
        // becomes 12:15:00.
        assertEquals(completed.withTime(12, 15, 0, 0).getMillis(), child.getStartDateTime().getMillis());
        // Expiry is the start plus endAfter 720 minutes: 12:15 plus 12 hours is 00:15 the next
        // day.
        assertEquals(completed.plusDays(1).withTime(0, 15, 0, 0).getMillis(), child.getExpirationDateTime().getMillis());
        // The parent starts at midnight three days before completion, so its day 3 plus those 3
        // days gives day 6.
        assertEquals("3 days after the parent's day 3", "6", child.getEventDay());

        assertTrue("no headache, no follow-up", generate(parent, daily("No", true), 0).isEmpty());
        assertTrue("a question skipped by branching does not trigger", generate(parent, daily("Yes", false), 0).isEmpty());
        // The stub answers every int query with 1 completed child, which meets maxCompletedTimes 1
        // over eternity.
        assertTrue("a reached limit stops generation", generate(followUp("question", ETERNAL_LIMIT), daily("Yes", true), 1).isEmpty());
        assertEquals(1, generate(followUp("question", ETERNAL_LIMIT), daily("Yes", true), 0).size());
        // The same task with an answer origin is rejected with BadInputException.
        assertThrows(BadInputException.class, () -> generate(followUp("answer", ""), daily("Yes", true), 0));
    }

    private EventTask followUp(String origin, String limitation) throws Exception {
        // Fills the template and turns single quotes into double quotes so Jackson can read it;
        // the parent starts at midnight three days before completion.
        EventTask task = JsonParserHelper.getObjectMapper().readValue(String.format(FOLLOW_UP, origin, limitation).replace('\'', '"'), EventTask.class);
        task.setStartDateTime(completed.minusDays(3).withTimeAtStartOfDay());
        return task;
    }

    private Questionnaire daily(String headache, boolean inFlow) {
        // A fresh a1 each call; its headache question, index 2, gets the chosen answer, the
        // in-flow flag and the fixed completion time.
        Questionnaire daily = SeedQuestionnaires.get("a1");
        Question question = daily.getQuestions().get(2);
        question.setInFlow(inFlow);
        question.getAnswers().forEach(answer -> answer.setSelected(headache.equals(answer.getAnswer())));
        daily.setCompleteTime(completed);
        return daily;
    }

    private static List<EventTask> generate(EventTask timedTask, Questionnaire completedDaily, int completedChildren) throws Exception {
        EventManager events = stub(EventManager.class, completedChildren);
        // A one-element array lets the lambda raise the counter, since captured locals must be
        // effectively final.
        int[] ids = {0};
        EventTasksProviderImpl provider = new EventTasksProviderImpl(events, () -> "child-" + ++ids[0]);
        // The timed task is passed as the only known task, and the result is awaited by blocking
        // on the single.
        return provider.generateTasks(timedTask, List.of(timedTask), completedDaily, stub(QuestionnaireManager.class, 0), false).blockingGet();
    }

    /** Answers every call with nothing, and counts of completed children with the given number. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, int count) {
        // Any method returning int answers count, any returning boolean answers false, and every
        // other method returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getReturnType() == int.class ? count : method.getReturnType() == boolean.class ? false : null);
    }
}
