/*
 * Fills the questionnaire summary screen each time the fragment resumes. It takes the in-flow
 * questions from the QuestionnaireHelper and drops read-only and skipped coded questions. It then
 * rewrites the selected answers into display text, counts the answered questions, computes the
 * score values and passes the questions with the visible scores to SummaryAdapter. It also decides
 * whether the activity's menu offers submit and shows the answered count. Finally it shows the
 * offline sync status of the instance, which is refreshed on event code 131 and can be tapped to
 * retry a recoverable failure.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.summary;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.enums.QuestionTypeEnum;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireMenuState;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;
import com.fenvalia.earlylook.R;

import io.reactivex.Observable;

import java.util.List;

import org.joda.time.DateTime;

public class SummaryFragment extends BaseFragment implements EventChangeListener {

    private static final String TAG = SummaryFragment.class.getSimpleName();

    private QuestionnaireHelper questionnaireHelper;

    private TextView answeredCount;
    private SummaryAdapter summaryAdapter;
    private FrameLayout syncStatusLayout;
    private LinearLayout syncStatusInnerLayout;
    private ImageView syncStatusImage;
    private TextView syncStatusText;
    private View.OnClickListener syncStatusClickListener;
    private QuestionnaireActivity questionnaireActivity;
    /**
     * Reset on every resume and raised by one for each question that has a selected answer.
     */
    private int answerCount;
    private List<Score> currentQuestionnaireScores;

    private String instanceId;
    /**
     * Set only by prepareAnswers, and when true it turns on the submit option on its own.
     */
    private boolean isSkipToEndForQuestionnaire;
    private boolean isOnlyView;
    private boolean isAllQuestionsReadOnly;

    /**
     * Fields are assigned directly rather than through an arguments Bundle, so a copy recreated by
     * the system starts with a null helper and a null instanceId.
     */
    public static SummaryFragment newInstance(QuestionnaireHelper questionnaireHelper, String instanceId, boolean isOnlyView) {
        SummaryFragment fragment = new SummaryFragment();
        fragment.questionnaireHelper = questionnaireHelper;
        fragment.instanceId = instanceId;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionnaireActivity = (QuestionnaireActivity) getActivity();
        // A copy that the system restores has no helper. QuestionnaireActivity removes it before
        // it gets a view, and places its own.
        if (questionnaireHelper == null) {
            return;
        }
        // In view-only mode, or with no activity, a tap does nothing. Otherwise the question
        // number is parsed as an int and the activity is sent to that question.
        View.OnClickListener listener = view -> {
            if (!isOnlyView && questionnaireActivity != null) {
                questionnaireActivity.getLogger().debug("{} button tapped of {} screen", getResources().getResourceEntryName(view.getId()), TAG);
                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.NONE);
                Question question = (Question) view.getTag(R.id.question_data);
                questionnaireActivity.setShowSummaryMenuAndShowQuestion(Integer.parseInt(question.getQuestionNo()));
            }
        };
        // Editing is allowed exactly when the fragment is not view-only.
        summaryAdapter = new SummaryAdapter(getActivity(), R.layout.questionnaire_summary_item, listener, !isOnlyView, questionnaireHelper.getCurrentQuestionnaire().isHideAnswersInSummary());
        // Registration happens only after the helper check above, and onDestroy unregisters the
        // listener again.
        CentrosHealth.getEventChangeManager().registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.questionnaire_summary, container, false);

        ListView listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(summaryAdapter);

        answeredCount = (TextView) v.findViewById(R.id.answeredCount);

        syncStatusLayout = (FrameLayout) v.findViewById(R.id.syncStatusLayout);
        syncStatusInnerLayout = (LinearLayout) v.findViewById(R.id.syncStatusInnerLayout);
        syncStatusImage = (ImageView) v.findViewById(R.id.syncStatusImage);
        syncStatusText = (TextView) v.findViewById(R.id.syncStatusText);

        // The listener is created here but attached to the sync banner only in the RECOVERABLE
        // case.
        syncStatusClickListener = view -> manualTriggerSync();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (questionnaireActivity == null) {
            return;
        }

        answerCount = 0;
        questionnaireActivity.hideBottomBar();
        questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.NONE);

        List<Question> inFlowQuestions = questionnaireHelper.getQuestionsInFlowAndSetIndexes();

        // The read-only check runs on the full in-flow list, because the filtered list no longer
        // contains the read-only questions.
        isAllQuestionsReadOnly = questionnaireHelper.isAllQuestionsReadOnly(inFlowQuestions);
        List<Question> filteredQuestions = questionnaireHelper.filterOutReadOnlyAndSkippedCodableQuestions(inFlowQuestions);

        // This must run before showSubmitButton because it sets answerCount and the skip-to-end
        // flag that the button reads.
        prepareAnswers(filteredQuestions);

        if (showSubmitButton()) {
            questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.SUBMIT);
        }

        // Scores are computed from the filtered questions. Every score receives a value, but only
        // the visible ones reach the adapter.
        currentQuestionnaireScores = questionnaireHelper.getCurrentQuestionnaireScores();
        calculateAndSetScores(filteredQuestions);

        summaryAdapter.notifyDataSetChanged(filteredQuestions, getVisibleScores());
        // For example, 3 answered questions out of 5 fill the two placeholders with "3" and "5".
        answeredCount.setText(Html.fromHtml(getString(R.string.questionnaire_summary_answered, String.valueOf(answerCount), String.valueOf(filteredQuestions.size()))));

        questionnaireActivity.updateLogForAnsweredQuestion(answerCount, filteredQuestions.size());

        questionnaireActivity.isForwardFlowCleared = false;
        questionnaireActivity.isHistory = true;

        setSyncStatus(instanceId);
    }

    private boolean showSubmitButton() {
        // Because && binds tighter than ||, submit shows when (something is answered or all
        // questions are read-only) and allowFinish is false, or whenever skip-to-end is set. For
        // example, answerCount 0 with skip-to-end set still returns true.
        boolean visibility = (answerCount > 0 || isAllQuestionsReadOnly) && !questionnaireActivity.allowFinish || isSkipToEndForQuestionnaire;

        questionnaireActivity.getLogger().info("Summary, should show Submit button: {}, answerCount: {},isAllQuestionsReadOnly: {}, allowFinish: {}, isSkipToEndForQuestionnaire: {}", visibility, answerCount, isAllQuestionsReadOnly, questionnaireActivity.allowFinish, isSkipToEndForQuestionnaire);

        return visibility;
    }

    /**
     * Each score's value is set in place on the Score object, and a null score list does nothing.
     */
    private void calculateAndSetScores(List<Question> filteredQuestions) {
        if (currentQuestionnaireScores != null) {
            for (Score score : currentQuestionnaireScores) {
                QuestionnaireScoreCalculator.calculateAndSetScoreValue(score, filteredQuestions);
            }
        }
    }

    /**
     * A null list stays null so that the adapter shows no score rows. Otherwise only the scores
     * whose isVisible returns true are kept.
     */
    private List<Score> getVisibleScores() {
        if (currentQuestionnaireScores == null) {
            return null;
        }
        return Observable.fromIterable(currentQuestionnaireScores)
                .filter(Score::isVisible)
                .toList()
                .blockingGet();
    }

    /**
     * Only the first selected answer of a question is rewritten and counted, because of the break.
     * A skip-to-end question that was skipped in the flow sets the flag and is not counted. The
     * answers are changed in place on the model objects.
     */
    private void prepareAnswers(List<Question> questionsInFlow) {
        for (Question question : questionsInFlow) {
            if (question.isSkipToEnd() && question.isInFlowAndSkipped()) {
                isSkipToEndForQuestionnaire = true;
            } else {
                for (QuestionAnswer answer : question.getAnswers()) {
                    if (answer.isSelected()) {
                        // A date answer is reformatted only when it already has text. With both
                        // flags set the time goes on the first line and the date on the second,
                        // and with neither flag the text is left unchanged.
                        if (!TextUtils.isEmpty(answer.getAnswer()) && QuestionTypeEnum.getEnum(question.getQuestionType()) == QuestionTypeEnum.DATE) {
                            DateTime date = answer.getDate();
                            if (question.getDateProperties().shouldShowDate() && question.getDateProperties().shouldShowTime()) {
                                answer.setAnswer(DateUtils.getAnsweredTimeForDisplay(date) + "\n" + DateUtils.getDateString(getContext(), date));
                            } else if (question.getDateProperties().shouldShowDate()) {
                                answer.setAnswer(DateUtils.getDateString(getContext(), date));
                            } else if (question.getDateProperties().shouldShowTime()) {
                                answer.setAnswer(DateUtils.getAnsweredTimeForDisplay(date));
                            }

                        } else if (TextUtils.isEmpty(answer.getAnswer()) && QuestionTypeEnum.getEnum(question.getQuestionType()) == QuestionTypeEnum.NUMBER) {
                            answer.setAnswer(answer.getNumber() + "");
                        } else if (TextUtils.isEmpty(answer.getAnswer()) && QuestionTypeEnum.getEnum(question.getQuestionType()) == QuestionTypeEnum.TEXT && !TextUtils.isEmpty(answer.getText())) {
                            answer.setAnswer(answer.getText());
                        }
                        answerCount++;
                        break;
                    }
                }
            }
        }
    }

    private void setSyncStatus(String instanceId) {
        // With a null instanceId the banner is left as it was.
        if (instanceId != null) {
            OfflineRequestQueue.SyncStatus syncStatus = CentrosHealth.getRequestQueue().getSyncStatusForEntityId(instanceId);
            switch (syncStatus) {
                // NONE hides the banner and removes its click, and UNRECOVERABLE shows an error
                // that cannot be tapped. Only RECOVERABLE uses the selector background and the
                // manual-sync listener.
                case NONE:
                    syncStatusLayout.setVisibility(View.GONE);
                    syncStatusInnerLayout.setBackgroundResource(R.drawable.background_with_shadow);
                    syncStatusLayout.setOnClickListener(null);
                    break;

                case RECOVERABLE:
                    syncStatusLayout.setVisibility(View.VISIBLE);
                    syncStatusImage.setImageResource(R.drawable.sync_warning);
                    syncStatusText.setText(R.string.item_failed_to_submit_recoverable);
                    syncStatusInnerLayout.setBackgroundResource(R.drawable.background_with_shadow_selector);
                    syncStatusLayout.setOnClickListener(syncStatusClickListener);
                    break;

                case UNRECOVERABLE:
                    syncStatusLayout.setVisibility(View.VISIBLE);
                    syncStatusImage.setImageResource(R.drawable.sync_error);
                    syncStatusText.setText(R.string.item_failed_to_submit_unrecoverable);
                    syncStatusInnerLayout.setBackgroundResource(R.drawable.background_with_shadow);
                    syncStatusLayout.setOnClickListener(null);
                    break;
            }
        }
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // All other event codes are ignored.
        switch (eventCode) {
            // questionnaire sync status updated
            case 131:
                setSyncStatus(instanceId);
                break;
        }
    }

    private void manualTriggerSync() {
        // Asks the request queue to sync this instance at once. The banner then updates when the
        // queue reports event 131.
        CentrosHealth.getRequestQueue().manualTriggerSync(instanceId);
    }

    @Override
    public String getAnalyticsCategory() {
        return "Questionnaire";
    }
}
