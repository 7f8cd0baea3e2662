/*
 * Drives forward and backward movement through a questionnaire's questions and picks the screen
 * for the current one, through a single QuestionnaireHelper that holds the questions, the current
 * index and their answers. init must run first, because most other methods dereference that
 * helper. Forward movement goes through handleQuestionnaireNavigation, which chooses the next
 * index from a fixed jump, a selected answer, a skip target or a plain increment. It stores where
 * it came from so that setCurrentQuestionIndexWithPrevious can step back, and an index of -1 marks
 * the end. getTargetFragment then maps the current question's type to a fragment that is given the
 * same helper.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.questionproperty.MultipleChoiceProperty;
import com.fenvalia.centroshealth.enums.QuestionTypeEnum;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.FreeTextFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.InstructionalFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.NRSFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.NumericFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.PainScaleFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.SlidingScaleFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.VerticalVASFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.YesNoFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.DatePickerFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckDateValidator;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.multiselection.MultipleSelectionFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.summary.SummaryFragment;
import com.fenvalia.centroshealth.ui.questionnaire.matrix.MatrixFragment;
import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewFragment;
import com.fenvalia.centroshealth.ui.tools.diary.FreeTextDiaryFragment;
import com.fenvalia.centroshealth.utils.AppUtils;

import org.joda.time.DateTime;

class QuestionnaireNavigation {

    /**
     * Stays null until init runs; isQuestionnaireLoaded reports exactly this.
     */
    private QuestionnaireHelper helper;

    /**
     * Builds a new helper each time, so any earlier helper and its navigation state are discarded.
     */
    public void init(DateTime completedDate, Questionnaire questionnaire) {
        helper = new QuestionnaireHelper(questionnaire);
        helper.setCompletedDate(completedDate);
    }

    void setEventIdToCurrentQuestionnaire(String eventId) {
        getCurrentQuestionnaire().setEventId(eventId);
    }

    /**
     * Appends to the answer list of the question at that index without checking for an equal
     * answer already present.
     */
    void addAnswerToQuestion(int position, QuestionAnswer questionAnswer) {
        helper.getQuestionForIndex(position).getAnswers().add(questionAnswer);
    }

    /**
     * Goes back to the index that handleQuestionnaireNavigation wrote onto the current question
     * when it was reached.
     */
    void setCurrentQuestionIndexWithPrevious() {
        int prevIndex = getCurrentQuestion().getPreviousQuestion();
        helper.setCurrentQuestionIndex(prevIndex);
    }

    boolean isCurrentQuestionAnswered() {
        return helper.isCurrentQuestionAnswered();
    }

    void handleQuestionnaireNavigation(boolean handleEditCheckSkipInfo) {

        // Captured before the index moves so it can be written onto whichever question becomes
        // current; that question is also marked as part of the flow.
        int i = helper.getPreviousQuestionIndex();
        helper.getQuestionForIndex(i).setInFlow(true);

        // At the end the index becomes -1. Otherwise a non-empty fixed next-question string wins
        // and is parsed as an integer, where non-numeric text throws NumberFormatException. Only
        // after that are the conditional rules applied.
        if (helper.isQuestionnaireEnd()) {
            helper.setCurrentQuestionIndex(-1);
        } else if (!TextUtils.isEmpty(getCurrentQuestion().getNextQuestion())) {
            helper.setCurrentQuestionIndex(Integer.parseInt(getCurrentQuestion().getNextQuestion()));
        } else {
            handleConditionalQuestion(handleEditCheckSkipInfo);
        }

        // No back link is stored once navigation has ended, since there is no question at -1.
        if (getCurrentQuestionIndex() != -1) {
            getCurrentQuestion().setPreviousQuestion(i);
        }
    }
    /**
     * Conditional questions first drop every later question from the flow, so only the route
     * chosen now is marked again. Review questions and multi-condition questions are routed by
     * their own handlers. All others use the selected answer, then a skip target, then a plain
     * increment.
     */
    private void handleConditionalQuestion(boolean handleEditCheckSkipInfo) {

        final int previousQuestion = helper.getPreviousQuestionIndex();
        final Question question = getCurrentQuestion();

        if (question.isConditional()) {

            // Exclude the questions after the current one from the flow
            excludeQuestionsFromFlow(getCurrentQuestionIndex() + 1);

            if (isReviewQuestions()) {
                handleReviewQuestionNavigation(question);
                return;
            }

            if (MultiChoiceConditionHandlerKt.isMultiCondition(question)) {
                handleMultiChoiceCondition(previousQuestion, question);
                return;
            }

            // Returns false when no answer is selected, and in that case the index is left
            // unchanged.
            boolean handleAnswer = handleAnswers();

            // If no answer is selected and there is "skip to" logic, handle skip logic
            if (!handleAnswer && getCurrentQuestionIndex() != -1 && !TextUtils.isEmpty(question.getNextQuestionForSkipped())) {
                String nextQuestionSkipIndex = question.getNextQuestionForSkipped();

                // Follow the skip target when one is set
                if (!nextQuestionSkipIndex.equalsIgnoreCase("null") && !TextUtils.isEmpty(nextQuestionSkipIndex) &&
                        (Integer.parseInt(nextQuestionSkipIndex) > 0 ||
                        Integer.parseInt(nextQuestionSkipIndex) == -1) && handleEditCheckSkipInfo) {

                    helper.setCurrentQuestionIndex(Integer.parseInt(nextQuestionSkipIndex));
                    // The question navigation started from is recorded as being in the flow but
                    // skipped.
                    helper.getQuestionForIndex(previousQuestion).setIsInFlowAndSkipped(true);

                    // If this question leads to the end of the questionnaire, mark it as skip-to-end
                    if (getCurrentQuestionIndex() == -1) {
                        helper.getQuestionForIndex(previousQuestion).setSkipToEnd(true);
                    }

                    // Counts from previousQuestion rather than from the new index, so every
                    // question after the skipping one leaves the flow.
                    excludeQuestionsFromFlow(previousQuestion + 1);
                    handleAnswer = true;
                } else {
                    handleAnswer = false;
                }

            }

            // If no answer or valid skip logic was handled, simply increment to the next question
            if (!handleAnswer) {
                helper.incrementCurrentQuestionIndex();
            }

        } else {
            // Not a conditional question - just increment index
            helper.incrementCurrentQuestionIndex();
        }
    }

    /**
     * The Kotlin helper returns the target as a string, which is parsed here. The starting
     * question is then marked as in the flow and not skipped.
     */
    private void handleMultiChoiceCondition(int previousQuestion, Question question) {
        int nextQuestionIndex = Integer.parseInt(MultiChoiceConditionHandlerKt.getNextQuestionIndex(question));
        helper.setCurrentQuestionIndex(nextQuestionIndex);
        helper.getQuestionForIndex(previousQuestion).setIsInFlowAndSkipped(false);
    }



    /**
     * The search starts at the question after the current one, and ReviewQuestionDataProvider
     * decides the actual next index.
     */
    private void handleReviewQuestionNavigation(Question currentQuestion) {
        ReviewQuestionDataProvider navigationManager = new ReviewQuestionDataProvider(currentQuestion);
        int targetIndex = helper.getCurrentQuestionIndex() + 1;
        int nextQuestionIndex = navigationManager.getNextQuestionIndex(targetIndex);
        setCurrentQuestionIndex(nextQuestionIndex);
    }

    private boolean isReviewQuestions() {
        return getCurrentQuestion().getReviewProperties() != null;
    }

    /**
     * Scans the current question's answers for a selected one and routes by the first found. The
     * answer's own next question takes precedence, then the none-of-the-above target, then numeric
     * ranges, then an increment. Returns whether any answer was selected.
     */
    private boolean handleAnswers() {
        boolean answerSelected = false;
        int previousQuestion = helper.getPreviousQuestionIndex();

        for (int i = 0; i < helper.getCurrentQuestionAnswers().size(); i++) {
            QuestionAnswer answer = helper.getCurrentQuestionAnswers().get(i);

            if (!answer.isSelected()) {
                continue;
            }

            answerSelected = true;
            MultipleChoiceProperty props = getCurrentQuestion().getMultiplechoiceProperties();

            if (!TextUtils.isEmpty(answer.getNextQuestion())) {
                int nextQuestion = Integer.parseInt(answer.getNextQuestion());
                // The range is computed from the current index before the next line changes it, so
                // swapping these two calls would revert answers for the wrong questions.
                helper.revertAnswersForQuestionsInRange(getCurrentQuestionIndex() + 1, nextQuestion);
                helper.setCurrentQuestionIndex(nextQuestion); // set the next question
                helper.getQuestionForIndex(previousQuestion).setIsInFlowAndSkipped(false);

            } else if (i == helper.getCurrentQuestionAnswers().size() - 1 && props != null && props.isIncludeNoneOfTheAbove() && !TextUtils.isEmpty(props.getNextQuestionForNoneOfTheAbove())) {
                int nextQuestion = Integer.parseInt(props.getNextQuestionForNoneOfTheAbove());
                helper.revertAnswersForQuestionsInRange(getCurrentQuestionIndex() + 1, nextQuestion);
                helper.setCurrentQuestionIndex(nextQuestion); // set the next question
                helper.getQuestionForIndex(previousQuestion).setIsInFlowAndSkipped(false);

            } else if (getCurrentQuestion().getNumberProperties() != null && !getCurrentQuestion().getNumberProperties().getNextQuestions().isEmpty()) {
                    // Find the next question in the flow for the numeric answer
                    Integer nextQuestion = AppUtils.findNextQuestionInFlow(getCurrentQuestion().getNumberProperties().getNextQuestions(), answer);
                    // A null result means no numeric range matched this answer, so navigation
                    // simply moves to the next question.
                    if (nextQuestion != null) {
                        helper.revertAnswersForQuestionsInRange(getCurrentQuestionIndex() + 1, nextQuestion);
                        helper.setCurrentQuestionIndex(nextQuestion);
                    }else {
                        helper.incrementCurrentQuestionIndex();
                    }
                    helper.getQuestionForIndex(previousQuestion).setIsInFlowAndSkipped(false);

                } else {
                    helper.incrementCurrentQuestionIndex();

                    helper.getQuestionForIndex(previousQuestion).setIsInFlowAndSkipped(false);
            }
            // Only the first selected answer decides the route; any later selected answers are not
            // examined.
            break;
        }
        return answerSelected;

    }


    /**
     * Clears the in-flow flag of each question from the given index to the end; a start at or past
     * the question count changes nothing.
     */
    private void excludeQuestionsFromFlow(int nextQuestion) {

        for (int i = nextQuestion; i < getQuestionsSize(); i++) {
            setQuestionInFlow(i);
        }
    }

    /**
     * Sets the in-flow flag to false for the question at q.
     */
    private void setQuestionInFlow(int q) {
        Question currentQuestion = helper.getQuestionForIndex(q);
        currentQuestion.setInFlow(false);
    }


    boolean isLandscape() {
        return getCurrentQuestionnaire().isLandscape();
    }

    SummaryFragment getSummaryFragment(boolean isOnlyView, String instanceId) {
        return SummaryFragment.newInstance(helper,instanceId, isOnlyView);
    }

    /**
     * Returns null for any question type without a case here. Every fragment receives the shared
     * helper, so answers entered on screen land in the same state that navigation reads.
     */
    Fragment getTargetFragment(NavigationParams params) {

        switch (QuestionTypeEnum.getEnum(getCurrentQuestion().getQuestionType())) {

            case MATRIX_START:
                return MatrixFragment.newInstance(helper,params.isOnlyView());


            case MULTI_CHOICE:
                return MultipleSelectionFragment.newInstance(helper,params.isOnlyView());


            case YES_NO:
                return YesNoFragment.newInstance(helper,params.isOnlyView());


            case SLIDER:
                return SlidingScaleFragment.newInstance(helper,params.isOnlyView());


            case PAIN:

                return PainScaleFragment.newInstance(helper,params.isOnlyView());


            case DATE:
                // True whenever init received a non-null completed date.
                boolean isFirstSubmission = helper.getCompletedDate() != null;
                return DatePickerFragment.newInstance(helper,new EditCheckDateValidator(isFirstSubmission),params.isOnlyView());


            case INSTRUCTIONAL_TEXT:
                return InstructionalFragment.newInstance(helper);


            case FREE_TEXT:
                // Free text gets the private diary object from params instead of the view-only
                // flag.
                return FreeTextDiaryFragment.newInstance(helper, params.getPrivateDiaryObj());

            case TEXT:
                return FreeTextFragment.newInstance(helper,params.isOnlyView());

            case NUMBER:
                return NumericFragment.newInstance(helper,params.isOnlyView());

            case VERTICALVAS:
                return VerticalVASFragment.newInstance(helper,params.isOnlyView());
            case NRS:
                return NRSFragment.newInstance(helper,params.isOnlyView());

            case REVIEW:

                return ReviewFragment.Companion.newInstance(helper,params.getInstanceId());

            default: return null;
        }
    }

    boolean isAllRequiredQuestionsAnswered() {
        return helper.isAllRequiredQuestionsAnswered();
    }

    int getCurrentQuestionIndex() {
        return helper.getCurrentQuestionIndex();
    }

    /**
     * With five questions, index 4 still yields true; only an index equal to the count, 5, yields
     * false.
     */
    boolean isCurrentQuestionIndexNotLast() {
        return getCurrentQuestionIndex() != helper.getQuestionsSize();
    }


    Questionnaire getCurrentQuestionnaire() {
        return helper.getCurrentQuestionnaire();
    }

    boolean hasPreviousQuestion() {
        // Any index other than 0 counts, including -1 after the end was reached.
        return getCurrentQuestionIndex() != 0;
    }

    boolean isCurrentQuestionRequired() {
        return helper.isCurrentQuestionRequired();
    }

    Question getCurrentQuestion() {
        return helper.getCurrentQuestion();
    }

    int getQuestionsSize() {
        return helper.getQuestionsSize();
    }

    boolean isDiary() {
        return getCurrentQuestionnaire().isDiary();
    }

    boolean isQuestionnaireLoaded() {
        return helper != null;
    }


    String getCurrentQuestionnaireId() {
        return helper.getCurrentQuestionnaireId();
    }

    MultipleChoiceProperty getMultiplechoiceProperties(int position) {
        return helper.getQuestionForIndex(position).getMultiplechoiceProperties();
    }


    /**
     * Sets the index directly without storing a back link or changing any in-flow flags.
     */
    void setCurrentQuestionIndex(int index) {
        helper.setCurrentQuestionIndex(index);
    }


    int getCurrentProgress() {
        return helper.getCurrentProgress();
    }

    int getProgressSize() {
        return helper.getProgressSize();
    }

   boolean isOneQuestionSizeQuestionnaire() {
        return helper.isOneQuestionSizeQuestionnaire();
    }


}
