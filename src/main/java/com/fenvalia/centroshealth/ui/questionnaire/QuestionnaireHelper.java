/*
 * Holds one questionnaire's questions keyed by position and tracks the current one, answering the
 * navigation, progress, required-answer and filtering queries of the questionnaire screens. The
 * constructor indexes every question, records which count toward progress, gives questions with
 * matrix properties their group's end position as number, and names score variables. A matrix
 * group spans from its start question to its end question; the current index snaps to the group's
 * start so a whole matrix is one step. Answers live on the Question objects, so clearing and
 * reverting change the questionnaire data itself.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.MatrixProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.MatrixQuestionDefinitions;
import com.fenvalia.centroshealth.enums.QuestionTypeEnum;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import static com.fenvalia.centroshealth.enums.QuestionTypeEnum.INSTRUCTIONAL_TEXT;
import static com.fenvalia.centroshealth.enums.QuestionTypeEnum.MATRIX_END;
import static com.fenvalia.centroshealth.enums.QuestionTypeEnum.MATRIX_START;
import static com.fenvalia.centroshealth.enums.QuestionTypeEnum.REVIEW;

public class QuestionnaireHelper {

    /**
     * Question numbers that count as progress steps, in questionnaire order; getCurrentProgress
     * looks positions up here with indexOf.
     */
    private List<Integer> questionProgressIndexes = new ArrayList<>();

    /**
     * LinkedHashMap keeps insertion order, so values() walks questions in questionnaire order as
     * getQuestionsInFlowAndSetIndexes needs.
     */
    private Map<Integer, Question> questionsMap;
    /**
     * Position of the current question; -1 is a special value that getCurrentProgress treats as
     * full progress and setCurrentQuestionIndex stores without lookup.
     */
    private int currentQuestionIndex;
    private Questionnaire questionnaire;
    private DateTime completedDate;

    public QuestionnaireHelper(Questionnaire questionnaire) {

        this.questionnaire = questionnaire;
        prepareQuestions(questionnaire.getQuestions());
    }

    public DateTime getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(DateTime completedDate) {
        this.completedDate = completedDate;
    }

    // Set the formula variables (Q1, Q2 ...) to questions
    private void setQuestionsFormulaVariablesNames(List<Question> questions) {

        // With no score formulas no variable names are assigned.
        if (questionnaire.getScores() == null || questionnaire.getScores().size() == 0) {
            return;
        }

        // One-based by list position over every question, of any type: the first gets Q1, the
        // tenth Q10.
        for (int i = 1; i <= questions.size(); i++) {
            Question question = questions.get(i - 1);
            String variable = "Q" + i;
            question.setScoreExpressionVariable(variable);
        }
    }

    private void prepareQuestions(List<Question> questions) {

        questionsMap = new LinkedHashMap<>();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            questionsMap.put(i, question);
            int questionNo;
            MatrixProperty matrixProperties = question.getMatrixProperties();
            // A question with matrix properties takes its group's end position as number, e.g.
            // members of a matrix ending at 6 all report "6".
            if (matrixProperties == null) {
                questionNo = i;
            }
            else {
                questionNo = matrixProperties.getMatrixEndQuestion();
            }
            // Matrix starts and matrix multi-choice members are left out of progress and instead
            // take the next question of their group's end question.
            if (isRegularQuestion(question)) {
                questionProgressIndexes.add(questionNo);
            }
            else {
                question.setNextQuestion(getNextMatrixQuestion(question, questions));
            }
            question.setQuestionNo(String.valueOf(questionNo));
        }

        setQuestionsFormulaVariablesNames(questions);
    }

    private boolean isRegularQuestion(Question question) {

        QuestionTypeEnum questionType = QuestionTypeEnum.getEnum(question.getQuestionType());
        return questionType != QuestionTypeEnum.MATRIX_START &&
                questionType != QuestionTypeEnum.MATRIX_MULTI_CHOICE;
    }

    private String getNextMatrixQuestion(Question q, List<Question> questions) {

        // The end position indexes the raw list directly, so it must be a valid index.
        return questions.get(q.getMatrixProperties().getMatrixEndQuestion()).getNextQuestion();
    }

    int getProgressSize() {

        return questionProgressIndexes.size();
    }

    int getCurrentProgress() {

        int currentProgress;
        // Result is one-based: -1 gives size + 1; otherwise the current number's position in the
        // progress list, e.g. number 4 stored third gives 3. A number missing from the list gives
        // -1 + 1 = 0.
        if (getCurrentQuestionIndex() == -1) {
            currentProgress = getProgressSize();
        }
        else {
            Question question = getCurrentQuestion();
            currentProgress = questionProgressIndexes.indexOf(Integer.parseInt(question.getQuestionNo()));
        }
        return currentProgress + 1;
    }

    int getCurrentQuestionIndex() {

        return currentQuestionIndex;
    }

    int getPreviousQuestionIndex() {

        // Inside a matrix this is the group's start position; otherwise the current index is
        // returned unchanged.
        MatrixProperty matrixProperties = getQuestionForIndex(currentQuestionIndex).getMatrixProperties();
        return matrixProperties != null ? matrixProperties.getMatrixStartQuestion() : currentQuestionIndex;
    }

    void setCurrentQuestionIndex(int currentQuestionIndex) {

        // -1 skips the lookup since no question has that key. Any matrix member snaps to its
        // start, e.g. setting 5 in a matrix starting at 2 stores 2.
        MatrixProperty matrixProperties = (currentQuestionIndex == -1) ?
                null : getQuestionForIndex(currentQuestionIndex).getMatrixProperties();
        this.currentQuestionIndex = matrixProperties != null ? matrixProperties.getMatrixStartQuestion() : currentQuestionIndex;
    }

    void incrementCurrentQuestionIndex() {

        // Advances from the question number, not the index: a matrix start numbered 6 moves to 7,
        // past all members shown together.
        currentQuestionIndex = Integer.valueOf(getCurrentQuestion().getQuestionNo()) + 1;
    }

    public Questionnaire getCurrentQuestionnaire() {

        return questionnaire;
    }

    public List<Score> getCurrentQuestionnaireScores() {

        return questionnaire.getScores();
    }

    boolean isOneQuestionSizeQuestionnaire() {

        return questionsMap.size() == 1;
    }

    boolean isQuestionnaireEnd() {

        // Uses the question number, so a matrix whose end is the last question also counts as the
        // end.
        return Integer.valueOf(getCurrentQuestion().getQuestionNo()) + 1 == questionsMap.size();
    }

    public Question getCurrentQuestion() {

        return getQuestionForIndex(currentQuestionIndex);
    }

    Question getQuestionForIndex(int index) {

        // Unknown keys, including -1, give null, which callers here dereference without checking.
        return questionsMap.get(index);
    }

    public List<QuestionAnswer> getCurrentQuestionAnswers() {

        return getCurrentQuestion().getAnswers();
    }

    public void clearCurrentQuestionAnswers() {

        // Empties the shared list in place.
        getCurrentQuestion().getAnswers().clear();
    }

    public int getQuestionsSize() {

        return questionsMap.size();
    }

    public MatrixQuestionDefinitions getMatrixDefinition(int selectedPsi) {

        // selectedPsi is used as a list position; null only when the questionnaire has no
        // definitions.
        return (questionnaire.getMatrixQuestionDefinitions() == null) ?
                null : questionnaire.getMatrixQuestionDefinitions().get(selectedPsi);
    }

    public List<Question> getMatrixQuestions() {

        return getMatrixQuestions(currentQuestionIndex);
    }

    private List<Question> getMatrixQuestions(int startMatrixQuestionIndex) {

        Question firstQuestion = questionsMap.get(startMatrixQuestionIndex);

        // Members lie strictly between start and end: a matrix from 2 to 6 yields positions 3, 4
        // and 5.
        int start = firstQuestion.getMatrixProperties().getMatrixStartQuestion() + 1;
        int end = firstQuestion.getMatrixProperties().getMatrixEndQuestion();

        List<Question> matrixQuestions = new ArrayList<>();
        while (start < end) {
            matrixQuestions.add(questionsMap.get(start++));
        }

        return matrixQuestions;
    }

    void revertAnswersForQuestionsInRange(int start, int end) {

        while (start < end) {
            Question groupMatrixQuestion = questionsMap.get(start);
            List<QuestionAnswer> groupMatrixQuestionAnswers = groupMatrixQuestion.getAnswers();
            // Lists with several options keep them but deselect each; lists of zero or one entry
            // are emptied.
            if (groupMatrixQuestionAnswers.size() > 1) {
                for (QuestionAnswer groupMatrixQuestionAnswer : groupMatrixQuestionAnswers) {
                    groupMatrixQuestionAnswer.setSelected(false);
                }
            }
            else {
                groupMatrixQuestionAnswers.clear();
            }
            start++;
        }
    }

    public String getCurrentQuestionnaireId() {

        return questionnaire.getId();
    }

    boolean isCurrentQuestionRequired() {

        return isQuestionRequired(currentQuestionIndex);
    }

    private boolean isQuestionRequired(int index) {

        Question question = getQuestionForIndex(index);
        // A matrix start is required whenever any member is, whatever its own flag says.
        if (isMatrixStartQuestion(question)) {
            return isMatrixQuestionRequired(index);
        }
        return question.isRequired();
    }

    private boolean isMatrixQuestionRequired(int index) {

        List<Question> matrixQuestions = getMatrixQuestions(index);
        for (Question matrixQuestion : matrixQuestions) {
            if (matrixQuestion.isRequired()) {
                return true;
            }
        }
        return false;
    }

    private boolean isMatrixStartQuestion(Question question) {

        return QuestionTypeEnum.getEnum(question.getQuestionType()) == MATRIX_START;
    }

    boolean isAllRequiredQuestionsAnswered() {

        for (int index = 0; index < getQuestionsSize(); index++) {
            if (isQuestionRequiredAndNotAnswered(index)) {
                return false;
            }
        }
        return true;
    }

    private boolean isQuestionRequiredAndNotAnswered(int index) {

        // A matrix start fails when a required member has no selected answer; any other question
        // fails only if required and unanswered.
        return (isMatrixStartQuestion(getQuestionForIndex(index)) && !isMatrixQuestionAnsweredForAllRequiredSubQuestions(index))
                || (isQuestionRequired(index) && !isQuestionAnswered(index));
    }

    public boolean isCurrentQuestionAnswered() {

        return isQuestionAnswered(currentQuestionIndex);
    }

    private boolean isQuestionAnswered(int index) {

        Question question = questionsMap.get(index);
        QuestionTypeEnum questionType = QuestionTypeEnum.getEnum(question.getQuestionType());
        List<QuestionAnswer> questionAnswers = question.getAnswers();
        switch (questionType) {
            // Instructional text never needs an answer; multi-choice also passes when flagged as
            // skipped in the flow.
            case INSTRUCTIONAL_TEXT:
                return true;
            case MATRIX_START:
                return isMatrixQuestionAnsweredForAllRequiredSubQuestions(index);
            case MULTI_CHOICE:
                return question.isInFlowAndSkipped() || isQuestionAnsweredBase(questionAnswers);
            default:
                return isQuestionAnsweredBase(questionAnswers);
        }
    }

    private boolean isQuestionAnsweredBase(List<QuestionAnswer> questionAnswers) {

        // Only selected answers count; an empty list is unanswered.
        for (QuestionAnswer answer : questionAnswers) {
            if (answer.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private boolean isMatrixQuestionAnsweredForAllRequiredSubQuestions(int index) {

        List<Question> matrixQuestions = getMatrixQuestions(index);

        for (Question matrixQuestion : matrixQuestions) {
            if (matrixQuestion.isRequired() && !isQuestionAnsweredBase(matrixQuestion.getAnswers())) {
                return false;
            }
        }
        return true;
    }


    /***
     * returns list of all questions that supported
     * and also responds to question flags validation
     */
    public List<Question> getQuestionsInFlowAndSetIndexes() {

        List<Question> questionsInFlow = new ArrayList<>();

        // Each kept question stores the number of the previous kept one, 0 for the first; members
        // of a matrix pass on their end number.
        int prevQuestionNo = 0;
        for (Question question : questionsMap.values()) {
            if (isValidInFlowQuestion(question)) {
                question.setPreviousQuestion(prevQuestionNo);
                prevQuestionNo = Integer.parseInt(question.getQuestionNo());
                questionsInFlow.add(question);
            }
        }

        return questionsInFlow;
    }

    private boolean isValidInFlowQuestion(Question question) {
        // Drops unknown types, questions not in flow, and matrix start and end markers.
        return QuestionTypeEnum.isValidValue(question.getQuestionType())
                && question.isInFlow()
                && !isQuestionMatrixStartEnd(question);
    }

    /*
     * returns true if the question is a matrix start or matrix end question
     */
    private boolean isQuestionMatrixStartEnd(Question question) {

        QuestionTypeEnum type = QuestionTypeEnum.getEnum(question.getQuestionType());
        return type == MATRIX_START || type == MATRIX_END;
    }

    public boolean isAllQuestionsReadOnly(List<Question> allQuestions) {

        // An empty list counts as read-only.
        for (Question question : allQuestions) {
            QuestionTypeEnum questionType = QuestionTypeEnum.getEnum(question.getQuestionType());
            if (questionType != INSTRUCTIONAL_TEXT && questionType != REVIEW) {
                return false;
            }
        }
        return true;
    }

    public List<Question> filterOutReadOnlyAndSkippedCodableQuestions(List<Question> allQuestions) {

        // Blocking get runs the filter synchronously on the caller's thread and keeps list order.
        return Observable.fromIterable(allQuestions)
                         .filter(this::isNotReadOnlyOrSkipped)
                         .toList()
                         .blockingGet();
    }

    private boolean isNotReadOnlyOrSkipped(Question question) {
        QuestionTypeEnum questionType = QuestionTypeEnum.getEnum(question.getQuestionType());
        // Drops instructional and review questions; codable ones stay only with at least one
        // selected answer, non-codable ones always stay.
        return questionType != INSTRUCTIONAL_TEXT &&
                questionType != REVIEW &&
                (!question.isCodable() || !question.getAnswers().isEmpty() && !hasNoAnswersSelected(question));
    }

    private boolean hasNoAnswersSelected(Question question) {
        // True when nothing is selected, including for an empty answer list.
        return Observable.fromIterable(question.getAnswers())
                         .filter(QuestionAnswer::isSelected)
                         .isEmpty()
                         .blockingGet();
    }
}
