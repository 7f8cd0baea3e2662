/*
 * Shows one numeric questionnaire question in two views: a summary view with the stored answer and
 * a clear button, and a detail view with an editable field. Tapping the answer text opens the
 * detail view. The keyboard's done key or event code 34 checks the entry against the question's
 * optional decimal min and max, stores it as the question's first answer and returns to the
 * summary view. The fragment listens for events only between onResume and onPause. The helper
 * given to newInstance must be set before onViewCreated and onResume, because both read the
 * current question from it.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberProperty;
import com.fenvalia.centroshealth.api.service.impl.QuestionnaireInstanceMapperKt;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireMenuState;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.MathUtils;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

public class NumericFragment extends QuestionnaireFragment implements EventChangeListener {
    private TextView questionTxt;
    private TextView clearBtn;
    private TextView answerTxt;
    private EditText enteredAnswerTxt;
    private TextView answerLbl;
    private ScrollView mainLayout;
    private LinearLayout detailLayout;
    private TextView labelText;
    private TextView labelDetailText;
    /**
     * When true, onCreateView attaches no click or editor listeners, and updateClearBtn keeps the
     * clear button grey and unclickable whatever the answer is.
     */
    private boolean isOnlyView;

    public static NumericFragment newInstance(QuestionnaireHelper helper, boolean isOnlyView) {
        NumericFragment fragment = new NumericFragment();
        fragment.questionnaireHelper = helper;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.questionnaire_numeric, container, false);
        questionTxt = (TextView) rootView.findViewById(R.id.question);
        answerTxt = (TextView) rootView.findViewById(com.shockwave.pdfium.R.id.text);
        enteredAnswerTxt = (EditText) rootView.findViewById(R.id.answer);
        answerLbl = (TextView) rootView.findViewById(com.shockwave.pdfium.R.id.title);
        clearBtn = (TextView) rootView.findViewById(R.id.clearBtn);
        mainLayout = (ScrollView) rootView.findViewById(R.id.mainLayout);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.detailLayout);
        labelText = (TextView) rootView.findViewById(R.id.labelText);
        labelDetailText = (TextView) rootView.findViewById(R.id.labelDetailText);
        // Input handlers are wired only when editing is allowed; the text watcher further down is
        // attached in both modes.
        if (!isOnlyView) {
            clearBtn.setOnClickListener(v -> {
                if (questionnaireActivity != null) {
                    // Tap logging and tap events need an attached activity, but the clear itself
                    // still runs without one.
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", clearBtn.getText(),
                        NumericFragment.class.getSimpleName());
                    questionnaireActivity.createTapEvent("Clear");
                }
                setClear();
            });
            answerTxt.setOnClickListener(v -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", answerTxt.getText(),
                        NumericFragment.class.getSimpleName());
                    questionnaireActivity.createTapEvent("Text Entry");
                }
                showDetailView();
            });

            enteredAnswerTxt.setOnEditorActionListener((v, actionId, event) -> {
                // && binds tighter than ||, so this reads (event non-null, Enter and key down) or
                // IME_ACTION_DONE. Returning false leaves the event unconsumed, so the default
                // editor-action handling still runs.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN || actionId == EditorInfo.IME_ACTION_DONE) {
                    onDoneClick();
                }
                return false;
            });
        }

        // Added whatever isOnlyView is, so changes to the edit field reach this watcher even in
        // view-only mode.
        enteredAnswerTxt.addTextChangedListener(new BaseActivity.HandleUserInteractionTextWatcher(getActivity()));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The input type depends on the current question's number properties, so it is set once
        // the view exists and before the user can type.
        setAnswerInputType();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The question is fetched again on each resume rather than cached, so it follows whatever
        // question the helper currently points to.
        Question question = questionnaireHelper.getCurrentQuestion();
        question.setInFlow(true);
        setQuestionnaireTitle(questionTxt, question.getQuestion());

        // The summary label and the detail label both show the same text, and both are hidden when
        // that text is empty or null.
        if (!TextUtils.isEmpty(question.getLabelText())) {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(question.getLabelText());
            labelDetailText.setVisibility(View.VISIBLE);
            labelDetailText.setText(question.getLabelText());
        } else {
            labelText.setVisibility(View.GONE);
            labelDetailText.setVisibility(View.GONE);
        }

        // Only the first stored answer is shown, and only while the summary view is visible; while
        // the detail view is open the summary text is left as it is.
        if (question.getAnswers().size() > 0 && mainLayout.getVisibility() == View.VISIBLE) {
            answerTxt.setText(question.getAnswers().get(0).getAnswer());
        }

        // Paired with the unregister in onPause, so done and cancel events reach this fragment
        // only while it is resumed.
        CentrosHealth.getEventChangeManager().registerListener(this);

        answerLbl.setVisibility(question.isHideAnswerHeader() ? View.GONE : View.VISIBLE);
        clearBtn.setVisibility(!question.isHideClearAnswerButton() ? View.VISIBLE : View.GONE);

        // Runs after the answer text is restored, because the clear button's state depends on
        // whether that text is empty.
        updateClearBtn();

        // Navigation is not refreshed while the detail view is open; that view hides the bottom
        // bar.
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
     * Clear Answer
     */
    private void setClear() {
        // The summary text, the title and the stored answers are reset only when an activity is
        // attached, but navigation is refreshed either way.
        if (questionnaireActivity != null) {
            answerTxt.setText("");

            questionnaireActivity.setTitle(getString(R.string.questionnaire));

            questionnaireHelper.clearCurrentQuestionAnswers();

            // Resets the activity's allowFinish flag, as updateAnswer also does when the saved
            // text differs from the shown one.
            questionnaireActivity.allowFinish = false;
            updateClearBtn();
        }

        updateNavigation();
    }

    /**
     * Enable/Disable clear button
     */
    private void updateClearBtn() {
        // Inactive when there is nothing to clear or editing is not allowed; the button stays
        // visible, so the grey colour is the only visual cue.
        if (TextUtils.isEmpty(answerTxt.getText()) || isOnlyView) {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
        } else {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        }
    }

    /**
     * Shows detail view for entering numeric answer.
     */
    private void showDetailView() {
        // Works as a toggle: from the summary view it opens the detail view with the DONE menu and
        // the keyboard, otherwise it returns to the summary view with no menu.
        if (questionnaireActivity != null) {
            if (mainLayout.getVisibility() == View.VISIBLE) {

                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.DONE);
                questionnaireActivity.hideBottomBar();
                mainLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);

                questionnaireActivity.setTitle(getString(R.string.answer));
                // Seeds the edit field with the current answer and puts the cursor at its end; for
                // example, a stored "72" places the cursor at position 2.
                enteredAnswerTxt.setText(answerTxt.getText().toString());
                enteredAnswerTxt.setSelection(answerTxt.getText().length());
                updateKeyboard(true);
            } else {
                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.NONE);
                questionnaireActivity.showBottomBar();
                mainLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);

                questionnaireActivity.setTitle(getString(R.string.questionnaire));
                updateKeyboard(false);
            }
        }
    }

    /**
     * True while the detail view is open; showDetailView and eventFinish always switch the two
     * layouts together.
     */
    private boolean editMode() {
        return mainLayout.getVisibility() != View.VISIBLE;
    }

    //*******************************************************************************************
    // Listeners
    // *******************************************************************************************/

    /**
     * Listener for done and cancel events.
     */
    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // Event codes other than the two cases below are ignored.
        switch (eventCode) {
            case 34: // done
                if (questionnaireActivity != null) {
                    questionnaireActivity.createTapEvent(" Answer - Save");
                }
                // Runs the same validation as the keyboard's done key.
                onDoneClick();
                break;
            case 17: // cancel
                // The cancel tap event is recorded only when cancelling from the detail view.
                // eventFinish runs in both views, so cancelling from the summary view finishes the
                // activity.
                if (editMode()) {
                    if (questionnaireActivity != null) {
                        questionnaireActivity.createTapEvent(" Answer - Cancel");
                    }
                }
                eventFinish();
                isInitial = true;
                break;
        }
    }

    //*******************************************************************************************
    // Core Methods
    // *******************************************************************************************/

    /**
     * Checks answer entered. If it is inside allowed range(if any) as per question property,
     * then proceed with updating answer or else show an error.
     */
    private void onDoneClick() {
        NumberProperty property = questionnaireHelper.getCurrentQuestion().getNumberProperties();
        // An empty or null limit string means that bound is not checked.
        boolean hasMaxLimit = !TextUtils.isEmpty(property.getDecimalMaxValue());
        boolean hasMinLimit = !TextUtils.isEmpty(property.getDecimalMinValue());
        try {
            // Parsing sits inside the try, so an entry that MathUtils.parseDecimal rejects by
            // throwing goes to the catch and shows the range alert instead of being saved.
            double enteredNumber = MathUtils.parseDecimal(enteredAnswerTxt.getText().toString());
            boolean outOfRace = false;
            // The bounds are inclusive. With min "1" and max "10", 10 is accepted, 12 fails the
            // max check and 0.5 fails the min check.
            if ((hasMaxLimit && enteredNumber > MathUtils.parseDecimal(property.getDecimalMaxValue())) ||
                (hasMinLimit && enteredNumber < MathUtils.parseDecimal(property.getDecimalMinValue()))) {
                outOfRace = true;
            }

            if (outOfRace) {
                // show error
                showAlert(hasMaxLimit, hasMinLimit, property);
            } else {
                updateAnswer();
            }
        } catch (Exception e) {
            Log.e(NumericFragment.class.getSimpleName(), e.toString(), e);
            showAlert(hasMaxLimit, hasMinLimit, property);
        }
    }

    private void showAlert(boolean hasMaxLimit, boolean hasMinLimit, NumberProperty property) {
        String uiDecimalMinValue;
        String uiDecimalMaxValue;

        // For integer-only questions the set limits are shown without a fraction. The cast
        // truncates toward zero, so a limit of "10.0" displays as "10" and "2.9" as "2".
        if (property.isAcceptOnlyIntegers()) {
            // only limits that are set can be parsed
            uiDecimalMinValue = hasMinLimit
                ? String.valueOf((int) Double.parseDouble(property.getDecimalMinValue()))
                : property.getDecimalMinValue();
            uiDecimalMaxValue = hasMaxLimit
                ? String.valueOf((int) Double.parseDouble(property.getDecimalMaxValue()))
                : property.getDecimalMaxValue();
        } else {
            uiDecimalMinValue = property.getDecimalMinValue();
            uiDecimalMaxValue = property.getDecimalMaxValue();
        }

        // The message is picked by which limits exist; when both are set, the min-max message gets
        // the min first and then the max.
        if (hasMaxLimit && hasMinLimit) {
            showAlert(getString(R.string.number_error_min_max_limit, uiDecimalMinValue,
                uiDecimalMaxValue));
        } else if (hasMaxLimit) {
            showAlert(getString(R.string.number_error_max_limit, uiDecimalMaxValue));
        } else if (hasMinLimit) {
            showAlert(getString(R.string.number_error_min_limit, uiDecimalMinValue));
        }
    }

    /**
     * Show alert with given message.
     *
     * @param message message to show
     */
    private void showAlert(String message) {
        // Keeps the DONE menu while the error is shown, so the user stays in the detail view.
        if (questionnaireActivity != null) {
            questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.DONE);
        }

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(getString(R.string.error));

        alertDialog.setMessage(message);

        // Both buttons do the same thing: they keep the DONE menu and the answer title, leaving
        // the detail view open so the entry can be corrected.
        alertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            if (questionnaireActivity != null) {
                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.DONE);
                questionnaireActivity.setTitle(getString(R.string.answer));
            }
        });


        alertDialog.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            if (questionnaireActivity != null) {
                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.DONE);
                questionnaireActivity.setTitle(getString(R.string.answer));
            }
        });
        // Back presses and outside taps do not dismiss the dialog, so it closes only through one
        // of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
        if (questionnaireActivity != null) {
            questionnaireActivity.getLogger().debug("Pop-up with [ {} ] shown", message);
        }
    }

    /**
     * Updates answer for current question based on user input
     */
    private void updateAnswer() {
        // The typed text goes through the shared numeric formatter before it is stored, so the
        // stored answer and number may differ from what was typed.
        String inputText = QuestionnaireInstanceMapperKt.getNumericAnswerFormatted(enteredAnswerTxt.getText().toString());
        // An empty formatted result counts as no answer and is handled by clearing further down.
        boolean selection = !TextUtils.isEmpty(inputText);

        // With no answers yet, a one-element list is created. Otherwise only the first answer is
        // overwritten, with both its answer and its number set to the formatted text.
        if (questionnaireHelper.getCurrentQuestionAnswers().size() == 0) {
            QuestionAnswer answer = new QuestionAnswer();
            answer.setAnswer(inputText);
            answer.setNumber(inputText);
            List<QuestionAnswer> answers = new ArrayList<>();
            answers.add(answer);

            questionnaireHelper.getCurrentQuestion().setAnswers(answers);
        } else {
            questionnaireHelper.getCurrentQuestionAnswers().get(0).setAnswer(inputText);
            questionnaireHelper.getCurrentQuestionAnswers().get(0).setNumber(inputText);
        }

        // Both branches above leave at least one answer, so index 0 exists here.
        questionnaireHelper.getCurrentQuestionAnswers().get(0).setSelected(selection);
        // Compared before answerTxt is updated, so the flag is reset only when the saved value
        // differs from what the summary showed.
        if (!answerTxt.getText().toString().equals(inputText)) {
            if (questionnaireActivity != null) {
                questionnaireActivity.allowFinish = false;
            }
        }

        // A non-empty answer is shown in the summary, and eventFinish closes the detail view. An
        // empty one goes to setClear, which empties the stored answers just written.
        if (selection) {
            answerTxt.setText(inputText);
            updateClearBtn();
            eventFinish();
        } else {
            setClear();
        }


    }

    // ******************************************************************************************
    // Helpers
    // ******************************************************************************************/

    /**
     * Leaves the detail view if it is shown, otherwise finishes the activity.
     */
    private void eventFinish() {
        // Navigation is refreshed before the view switch, so it reflects the answers just updated.
        updateNavigation();

        if (questionnaireActivity != null) {
            // From the detail view this only returns to the summary view; from the summary view it
            // finishes the hosting activity.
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
     * Shows or hides keyboard based on <code>isShow</code>.
     *
     * @param isShow show keyboard if true else hide keyboard
     */
    private void updateKeyboard(boolean isShow) {
        // With no attached activity there is no input service, and the call does nothing.
        InputMethodManager imm = (InputMethodManager) (questionnaireActivity != null ? questionnaireActivity
            .getSystemService(
                Context.INPUT_METHOD_SERVICE) : null);

        if (imm != null) {
            if (isShow) {
                // SHOW_FORCED requests the keyboard even though the field was not focused by a
                // tap.
                imm.showSoftInput(enteredAnswerTxt, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(enteredAnswerTxt.getWindowToken(), 0);
            }
        }
    }


    /**
     * Set inputType of the input text as per question property
     */
    private void setAnswerInputType() {
        // Integer-only questions get a signed number keyboard with no decimal point; all other
        // questions also allow decimals.
        int inputType = questionnaireHelper.getCurrentQuestion().getNumberProperties().isAcceptOnlyIntegers()
            //Only digits and +/-
            ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
            : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        enteredAnswerTxt.setInputType(inputType);
    }
}
