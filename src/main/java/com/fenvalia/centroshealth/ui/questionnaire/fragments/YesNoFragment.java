/*
 * Shows a question with two answer buttons, labelled from the first and second entries of the
 * helper's current answer list. On resume it marks the question as in flow, attaches tap listeners
 * unless the fragment is view-only, and restores the stored selection. Every selection, whether
 * tapped or restored, goes through setAnswerOptionSelected, which restyles both buttons, writes
 * the selected flags back to the answer list, then refreshes the clear control and navigation. The
 * helper is shared state that newInstance must set before onResume runs.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireMenuState;
import com.fenvalia.earlylook.R;

import java.util.List;

public class YesNoFragment extends QuestionnaireFragment {

    /**
     * CLEAR stands for neither answer being selected; it is applied through the same path as YES
     * and NO.
     */
    private enum AnswerOption {
        YES,
        NO,
        CLEAR
    }

    private Button yesBtn, noBtn;
    private TextView questionTxt, clearBtn, answerLbl;

    /**
     * When true, no listeners are attached and the clear control is never made clickable, so the
     * stored answer can only be shown.
     */
    private boolean isOnlyView;


    /**
     * Fields are assigned directly on the new instance; onResume dereferences questionnaireHelper,
     * so it must not be null.
     */
    public static YesNoFragment newInstance(QuestionnaireHelper questionnaireHelper, boolean isOnlyView) {
        YesNoFragment fragment = new YesNoFragment();
        fragment.questionnaireHelper = questionnaireHelper;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views found here are used by onResume and every styling method, so they must be
        // looked up before the fragment resumes.
        View view = inflater.inflate(R.layout.questionnaire_yes_no_layout, container, false);

        questionTxt = view.findViewById(R.id.question);
        yesBtn = view.findViewById(R.id.yesBtn);
        noBtn = view.findViewById(R.id.noBtn);
        answerLbl = view.findViewById(R.id.title);
        clearBtn = view.findViewById(R.id.clearBtn);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Question question = questionnaireHelper.getCurrentQuestion();
        question.setInFlow(true);
        setQuestionnaireTitle(questionTxt, question.getQuestion());
        // Assumes the answer list has at least two entries: index 0 labels the yes button and
        // index 1 labels the no button, matching setAnswers.
        yesBtn.setText(questionnaireHelper.getCurrentQuestionAnswers().get(0).getAnswer());
        noBtn.setText(questionnaireHelper.getCurrentQuestionAnswers().get(1).getAnswer());
        if (!isOnlyView) {
            yesBtn.setOnClickListener(v -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", yesBtn.getText(), YesNoFragment.class.getSimpleName());
                    questionnaireActivity.createTapEvent("Yes");
                    // Each tap clears the activity's allowFinish flag before the new selection is
                    // applied; taps made while no activity is attached still change the answer.
                    questionnaireActivity.allowFinish = false;
                }
                setAnswerOptionSelected(AnswerOption.YES);
            });

            noBtn.setOnClickListener(v -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", noBtn.getText(), YesNoFragment.class.getSimpleName());
                    questionnaireActivity.createTapEvent("No");
                    questionnaireActivity.allowFinish = false;
                }
                setAnswerOptionSelected(AnswerOption.NO);
            });

            clearBtn.setOnClickListener(v -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", clearBtn.getText(), YesNoFragment.class.getSimpleName());
                    questionnaireActivity.createTapEvent("Clear");
                    questionnaireActivity.allowFinish = false;
                }
                setAnswerOptionSelected(AnswerOption.CLEAR);
            });
        }
        // Restoring the saved answer also runs setAnswerAndUpdateUI, so the helper's flags and
        // navigation are refreshed on every resume.
        setCurrentAnswer(question.getAnswers());
        answerLbl.setVisibility(question.isHideAnswerHeader() ? View.GONE : View.VISIBLE);
        clearBtn.setVisibility(question.isHideClearAnswerButton() ? View.GONE : View.VISIBLE);
        updateClearBtn();
    }

    private void setAnswerOptionSelected(AnswerOption answerOption) {

        // Only the button matching the option gets the selected style; CLEAR leaves both buttons
        // unselected, gray and without a check icon.
        int yesBtnBackground = answerOption == AnswerOption.YES ? R.drawable.yesno_button_selected : R.drawable.yesno_button_unselected;
        int noBtnBackground = answerOption == AnswerOption.NO ? R.drawable.yesno_button_selected : R.drawable.yesno_button_unselected;
        int yesBtnTextColor = answerOption == AnswerOption.YES ? R.color.white : R.color.dark_gray;
        int noBtnTextColor = answerOption == AnswerOption.NO ? R.color.white : R.color.dark_gray;

        // A null drawable removes any check icon left from an earlier selection.
        Drawable yesBtnCheckIcon = answerOption == AnswerOption.YES ? getResources().getDrawable(R.drawable.check_white) : null;
        Drawable noBtnCheckIcon = answerOption == AnswerOption.NO ? getResources().getDrawable(R.drawable.check_white) : null;


        yesBtn.setBackground(getResources().getDrawable(yesBtnBackground));
        noBtn.setBackground(getResources().getDrawable(noBtnBackground));

        yesBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(yesBtnCheckIcon, null, null, null);
        noBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(noBtnCheckIcon, null, null, null);

        yesBtn.setTextColor(getResources().getColor(yesBtnTextColor));
        noBtn.setTextColor(getResources().getColor(noBtnTextColor));

        // The buttons are restyled first, and only then are the answer flags written and the
        // dependent controls refreshed.
        setAnswerAndUpdateUI(answerOption);

    }


    /**
     * Yes is tested first, so if both answers are flagged, YES wins; if neither is flagged, CLEAR
     * resets both.
     */
    private void setCurrentAnswer(List<QuestionAnswer> answers) {
        if (answers.get(0).isSelected()) {
            setAnswerOptionSelected(AnswerOption.YES);
        } else if (answers.get(1).isSelected()) {
            setAnswerOptionSelected(AnswerOption.NO);
        } else {
            setAnswerOptionSelected(AnswerOption.CLEAR);
        }
    }


    private void setAnswerAndUpdateUI(AnswerOption answerOption) {
        setAnswers(answerOption);
        updateClearBtn();
        updateNavigation();
    }

    private void setAnswers(AnswerOption answerOption) {
        boolean isYesAnswerSelected, isNoAnswerSelected;
        // Both flags start false and the switch has no CLEAR case, so CLEAR writes false to both
        // answers.
        isYesAnswerSelected = isNoAnswerSelected = false;
        switch (answerOption) {
            case YES:
                isYesAnswerSelected = true;
                break;
            case NO:
                isNoAnswerSelected = true;
                break;
        }
        questionnaireHelper.getCurrentQuestionAnswers().get(0).setSelected(isYesAnswerSelected);
        questionnaireHelper.getCurrentQuestionAnswers().get(1).setSelected(isNoAnswerSelected);
    }


    private void updateClearBtn() {
        // The clear control is enabled only when the current question has an answer and editing is
        // allowed.
        if (questionnaireHelper.isCurrentQuestionAnswered() && !isOnlyView) {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        } else {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
            // When the questionnaire has a single question and it is unanswered, the activity's
            // options menu is set to NONE.
            if (questionnaireHelper.getQuestionsSize() == 1 && questionnaireActivity != null) {
                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.NONE);
            }
        }
    }
}
