package com.fenvalia.centroshealth.ui.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Branching: fixed targets, answer targets, multi-choice conditions, none of the above, number rules, skips, matrix pages. */
public class QuestionnaireNavigationTest extends AppTest {

    private static final String BRANCHING = "{'_id':'qb','name':'Branching','questions':["
            + "{'_id':'b0','questionType':'multiple-choice','valueType':'multiple-choice','isConditional':true,'isRequired':true,"
            + " 'answers':[{'answer':'B','value':'b'},{'answer':'A','value':'a','nextQuestion':'2'}],"
            + " 'multiplechoiceProperties':{'isMultiSelect':true,'includeNoneOfTheAbove':true,'nextQuestionForNoneOfTheAbove':'3'}},"
            + "{'_id':'b1','questionType':'number','valueType':'number','isConditional':true,'nextQuestionForSkipped':'3','answers':[],"
            + " 'numberProperties':{'nextQuestions':[{'condition':{'lessThan':5},'nextQuestion':3},{'condition':{'greaterThanOrEquals':5},'nextQuestion':2}]}},"
            + "{'_id':'b2','questionType':'text','valueType':'text','answers':[]},"
            + "{'_id':'b3','questionType':'yesno','valueType':'multiple-choice','answers':[{'answer':'Yes','value':'1'},{'answer':'No','value':'0'}]}]}";

    @Test
    public void dailyDiaryHeadacheAnswerChoosesThePainQuestionAndChangingItClearsThePain() {
        QuestionnaireNavigation navigation = new QuestionnaireNavigation();
        navigation.init(null, SeedQuestionnaires.get("a1"));
        navigation.handleQuestionnaireNavigation(false);
        assertEquals(1, navigation.getCurrentQuestionIndex());

        select(navigation, "Yes");
        navigation.handleQuestionnaireNavigation(false);
        assertEquals("the pain scale follows a headache", 2, navigation.getCurrentQuestionIndex());
        select(navigation, "Some Pain");
        navigation.handleQuestionnaireNavigation(false);
        assertEquals(3, navigation.getCurrentQuestionIndex());

        navigation.setCurrentQuestionIndexWithPrevious();
        navigation.setCurrentQuestionIndexWithPrevious();
        assertEquals(1, navigation.getCurrentQuestionIndex());
        select(navigation, "No");
        navigation.handleQuestionnaireNavigation(false);
        assertEquals("no headache skips the pain scale", 3, navigation.getCurrentQuestionIndex());
        assertEquals(1, navigation.getCurrentQuestion().getPreviousQuestion());
        Question pain = navigation.getCurrentQuestionnaire().getQuestions().get(2);
        assertFalse(pain.isInFlow());
        assertTrue(pain.getAnswers().stream().noneMatch(QuestionAnswer::isSelected));

        navigation.handleQuestionnaireNavigation(false);
        navigation.handleQuestionnaireNavigation(false);
        assertEquals(5, navigation.getCurrentQuestionIndex());
        navigation.handleQuestionnaireNavigation(false);
        assertEquals("the last question leads to the summary", -1, navigation.getCurrentQuestionIndex());
        List<String> inFlow = new ArrayList<>();
        new QuestionnaireHelper(navigation.getCurrentQuestionnaire()).getQuestionsInFlowAndSetIndexes().forEach(q -> inFlow.add(q.getId()));
        assertEquals(List.of("qa1-00", "qa1-01", "qa1-03", "qa1-04", "qa1-05"), inFlow);
    }

    @Test
    public void multiChoiceTargetsNoneOfTheAboveNumberRulesAndSkip() {
        assertEquals("an answer's own target", 2, afterFirst("a"));
        assertEquals("an answer without target goes on in order", 1, afterFirst("b"));
        assertEquals("with several answers the one with a target leads", 2, afterFirst("b", "a"));
        assertEquals("none of the above has its own target", 3, afterFirst("#noneOfTheAbove#"));

        assertEquals(3, afterNumber("4"));
        assertEquals("a bound is inclusive where the rule says so", 2, afterNumber("5"));
        assertEquals(2, afterNumber("7.5"));

        QuestionnaireNavigation navigation = branching();
        navigation.setCurrentQuestionIndex(1);
        navigation.handleQuestionnaireNavigation(true);
        assertEquals("a skipped question follows its skip target", 3, navigation.getCurrentQuestionIndex());
        assertTrue(navigation.getCurrentQuestionnaire().getQuestions().get(1).isInFlowAndSkipped());
    }

    @Test
    public void matrixIsOnePageThatNeedsEveryRequiredRow() {
        QuestionnaireNavigation navigation = new QuestionnaireNavigation();
        navigation.init(null, SeedQuestionnaires.get("a2"));
        navigation.setCurrentQuestionIndex(6);
        assertEquals("a row index opens the matrix page", 4, navigation.getCurrentQuestionIndex());
        assertTrue(navigation.isCurrentQuestionRequired());
        List<Question> questions = navigation.getCurrentQuestionnaire().getQuestions();
        for (int row = 5; row <= 7; row++) {
            assertFalse(navigation.isCurrentQuestionAnswered());
            questions.get(row).getAnswers().get(1).setSelected(true);
        }
        assertTrue(navigation.isCurrentQuestionAnswered());
        assertEquals("the matrix counts as one step", 5, navigation.getCurrentProgress());
        navigation.handleQuestionnaireNavigation(false);
        assertEquals("after the matrix comes the question after its end", 9, navigation.getCurrentQuestionIndex());
        navigation.setCurrentQuestionIndexWithPrevious();
        assertEquals(4, navigation.getCurrentQuestionIndex());
    }

    private static QuestionnaireNavigation branching() {
        QuestionnaireNavigation navigation = new QuestionnaireNavigation();
        navigation.init(null, SeedQuestionnaires.parse(BRANCHING));
        QuestionAnswer noneOfTheAbove = new QuestionAnswer();
        noneOfTheAbove.setValue("#noneOfTheAbove#");
        navigation.addAnswerToQuestion(0, noneOfTheAbove);
        return navigation;
    }

    private static int afterFirst(String... values) {
        QuestionnaireNavigation navigation = branching();
        for (QuestionAnswer answer : navigation.getCurrentQuestion().getAnswers()) {
            answer.setSelected(List.of(values).contains(answer.getValue()));
        }
        navigation.handleQuestionnaireNavigation(false);
        return navigation.getCurrentQuestionIndex();
    }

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

    private static void select(QuestionnaireNavigation navigation, String text) {
        for (QuestionAnswer answer : navigation.getCurrentQuestion().getAnswers()) {
            answer.setSelected(text.equals(answer.getAnswer()));
        }
    }
}
