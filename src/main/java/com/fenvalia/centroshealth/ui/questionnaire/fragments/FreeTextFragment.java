/*
 * Shows one free-text question in two modes: a summary (mainLayout) with the stored answer and a
 * Clear button, and an editor (detailLayout) with an EditText, an optional character counter and
 * the soft keyboard. Tapping the answer text switches to the editor. Event code 34 from the event
 * change manager commits the edited text as the question's only answer, or clears the answers when
 * the text is empty, and then returns to the summary or finishes the activity. The listener is
 * registered in onResume and unregistered in onPause, so events arrive only while the fragment is
 * resumed.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireMenuState;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FreeTextFragment extends QuestionnaireFragment implements EventChangeListener {
    /**
     * Whether mainLayout is visible decides which mode is active, and onResume, onStateChange and
     * eventFinish all branch on it.
     */
    private ScrollView mainLayout;
    private LinearLayout detailLayout, charCountView;
    private TextView questionTxt, answerLbl, answerTxt, clearBtn, charRemainingTxt, countChar;
    private EditText enteredAnswerTxt;
    /**
     * Set only through newInstance; when true no tap listeners are attached and the Clear button
     * stays disabled.
     */
    private boolean isOnlyView;

    public FreeTextFragment() {
    }


    /**
     * Both values are assigned straight onto the new instance's fields, not passed through a
     * Bundle.
     */
    public static FreeTextFragment newInstance(QuestionnaireHelper qHelper, boolean isOnlyView) {
        FreeTextFragment fragment = new FreeTextFragment();
        fragment.questionnaireHelper = qHelper;
        fragment.isOnlyView = isOnlyView;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.questionnaire_free_text, container, false);
        questionTxt = (TextView) fragmentView.findViewById(R.id.question);
        answerTxt = (TextView) fragmentView.findViewById(R.id.text);
        enteredAnswerTxt = (EditText) fragmentView.findViewById(R.id.answer);

        answerLbl = (TextView) fragmentView.findViewById(R.id.title);
        clearBtn = (TextView) fragmentView.findViewById(R.id.clearBtn);

        mainLayout = (ScrollView) fragmentView.findViewById(R.id.mainLayout);
        detailLayout = (LinearLayout) fragmentView.findViewById(R.id.detailLayout);

        charCountView = (LinearLayout) fragmentView.findViewById(R.id.charCountView);
        charRemainingTxt = (TextView) fragmentView.findViewById(R.id.charRemaining);
        countChar = (TextView) fragmentView.findViewById(R.id.count);


        // In view-only mode neither the Clear button nor the answer text reacts to taps.
        if (!isOnlyView) {
            clearBtn.setOnClickListener((v) -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", clearBtn.getText(), FreeTextFragment.class.getSimpleName());
                }
                setClear();
            });

            answerTxt.setOnClickListener((v) -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", answerTxt.getText(), FreeTextFragment.class.getSimpleName());
                }
                showDetailView();
            });
        }

        enteredAnswerTxt.addTextChangedListener(new BaseActivity.HandleUserInteractionTextWatcher(getActivity()));

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Question question = questionnaireHelper.getCurrentQuestion();
        question.setInFlow(true);
        setQuestionnaireTitle(questionTxt, question.getQuestion());

        // maxChars is a string, and TextUtils.isEmpty treats null as empty, which hides the
        // counter; a non-numeric value makes parseInt throw. Example: maxChars "200" with 15
        // characters already entered shows 185, and the LengthFilter stops input at 200
        // characters.
        if (!TextUtils.isEmpty(question.getTextProperties().getMaxChars())) {
            charCountView.setVisibility(View.VISIBLE);
            int maxChars = Integer.parseInt(question.getTextProperties().getMaxChars());

            countChar.setText(String.format(Locale.getDefault(), "%d", (maxChars - enteredAnswerTxt.getText().toString().length())));
            enteredAnswerTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars)});
            setTextWatcher();
        } else {
            charCountView.setVisibility(View.GONE);
        }

        // Only the first stored answer is shown, and only in summary mode, so an open editor's
        // label is left as it is.
        if (question.getAnswers().size() > 0 && mainLayout.getVisibility() == View.VISIBLE) {
            QuestionAnswer answer = question.getAnswers().get(0);
            answerTxt.setText(answer.getText());
        }

        CentrosHealth.getEventChangeManager().registerListener(this);

        answerLbl.setVisibility(question.isHideAnswerHeader() ? View.GONE : View.VISIBLE);
        clearBtn.setVisibility(question.isHideClearAnswerButton() ? View.GONE : View.VISIBLE);

        // Runs after the answer label is filled so that the Clear button's enabled state matches
        // the restored text.
        updateClearBtn();

        if (mainLayout.getVisibility() == View.VISIBLE) {
            updateNavigation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    /**
     * Shared by the Clear tap and by event 34 with empty text: it empties the label and the stored
     * answers, blocks finishing, greys the button and refreshes navigation.
     */
    private void setClear() {
        answerTxt.setText("");
        questionnaireHelper.clearCurrentQuestionAnswers();

        if (questionnaireActivity != null) {
            questionnaireActivity.allowFinish = false;
        }

        updateClearBtn();
        updateNavigation();
    }

    private void updateClearBtn() {
        // Setting clickable to false makes taps on the grey button do nothing.
        if (!TextUtils.isEmpty(answerTxt.getText()) && !isOnlyView) {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        } else {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * Does nothing when no activity is attached. Entering the editor copies the label into the
     * EditText and puts the cursor at the end, so "abc" gives selection 3; going back restores the
     * summary without copying the edited text into the label.
     */
    private void showDetailView() {
        if (questionnaireActivity != null) {
            if (mainLayout.getVisibility() == View.VISIBLE) {
                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.DONE);
                questionnaireActivity.hideBottomBar();
                mainLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                questionnaireActivity.setTitle(getString(R.string.answer));
                enteredAnswerTxt.setText(answerTxt.getText().toString());
                enteredAnswerTxt.setSelection(answerTxt.getText().length());
                updateKeyboard(true);
            } else {
                questionnaireActivity.showBottomBar();
                mainLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                questionnaireActivity.setTitle(getString(R.string.questionnaire));
                updateKeyboard(false);
            }
        }
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // For 34, allowFinish is cleared whenever the label and the edited text differ. Example:
        // label "yes" and edit "no" blocks finishing, sets the label to "no", and replaces the
        // answers with one selected QuestionAnswer whose answer and text are both "no".
        switch (eventCode) {
            case 34:
                if (questionnaireActivity != null) {
                    boolean isAnswerSelected = !TextUtils.isEmpty(enteredAnswerTxt.getText().toString());

                    if (!answerTxt.getText().toString().equals(enteredAnswerTxt.getText().toString())) {
                        questionnaireActivity.allowFinish = false;
                    }

                    if (isAnswerSelected) {
                        answerTxt.setText(enteredAnswerTxt.getText().toString());
                        // Old answers are cleared before the new single-item list is set, so the
                        // question never keeps more than this one answer.
                        questionnaireHelper.clearCurrentQuestionAnswers();

                        QuestionAnswer answer = new QuestionAnswer();
                        answer.setAnswer(enteredAnswerTxt.getText().toString());
                        answer.setText(enteredAnswerTxt.getText().toString());
                        answer.setSelected(true);

                        List<QuestionAnswer> answersList = new ArrayList<>();
                        answersList.add(answer);

                        questionnaireHelper.getCurrentQuestion().setAnswers(answersList);
                        updateClearBtn();
                        eventFinish();
                    } else {
                        answerTxt.setText("");
                        if (detailLayout.getVisibility() == View.VISIBLE) {
                            questionnaireActivity.setTitle(getString(R.string.questionnaire));
                            detailLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            updateKeyboard(false);
                        }

                        setClear();
                    }
                }

                break;
            // 17 marks the fragment as initial and, if the summary is showing, finishes the
            // activity through eventFinish.
            case 17:
                isInitial = true;
                eventFinish();
                break;
        }
    }


    /**
     * Navigation is refreshed first. If the editor is open, this only returns to the summary.
     * Otherwise it finishes the activity, so a commit while editing closes the editor, and a
     * commit in summary mode ends the screen.
     */
    private void eventFinish() {
        updateNavigation();

        if (questionnaireActivity != null) {
            if (detailLayout.getVisibility() == View.VISIBLE) {
                questionnaireActivity.setTitle(getString(R.string.questionnaire));
                detailLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                updateKeyboard(false);
            } else {
                questionnaireActivity.finish();
            }
        }
    }

    /**
     * Silently skipped when the activity or the input service is missing; hiding uses the
     * EditText's window token.
     */
    private void updateKeyboard(boolean isShow) {
        if (questionnaireActivity != null) {
            InputMethodManager imm = (InputMethodManager) questionnaireActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (isShow) {
                    imm.showSoftInput(enteredAnswerTxt, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(enteredAnswerTxt.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Reparses maxChars from the current question on every change. Example: a limit of 10 with 10
     * characters typed leaves 0 and turns both labels red; deleting one shows 1 in dark gray.
     */
    private void setTextWatcher() {
        enteredAnswerTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int maxCharLength = Integer.parseInt(questionnaireHelper.getCurrentQuestion().getTextProperties().getMaxChars());
                int remaining = maxCharLength - enteredAnswerTxt.getText().toString().length();

                if (remaining == 0) {
                    countChar.setTextColor(Color.RED);
                    charRemainingTxt.setTextColor(Color.RED);
                } else {
                    countChar.setTextColor(getResources().getColor(R.color.centros_dark_gray));
                    charRemainingTxt.setTextColor(getResources().getColor(R.color.centros_dark_gray));
                }

                countChar.setText(String.format(Locale.getDefault(), "%d", remaining));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
