/*
 * Edits the text of a free-text private diary entry inside QuestionnaireActivity's questionnaire
 * flow. Each text change rewrites the helper's current question so that it holds one selected
 * answer with the full text. The same text is copied into the activity's PrivateDiary title, and a
 * PrivateDiary is created if the activity has none, before the activity is asked to refresh its
 * navigation. On resume, an existing entry's title is put back into the field with the cursor at
 * its end; the soft keyboard is shown on resume and hidden on pause.
 */
package com.fenvalia.centroshealth.ui.tools.diary;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.custom.CustomEditText;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for a free text private diary entry using the questionnaire engine
 */
public class FreeTextDiaryFragment extends BaseFragment {

    private CustomEditText freeTextInput;
    private QuestionnaireHelper questionnaireHelper;
    /**
     * Set in onActivityCreated, and each helper checks it for null because it is not available
     * before then.
     */
    private QuestionnaireActivity activity;
    private PrivateDiary privateDiaryObj;

    /**
     * True only until the first navigation update reaches the activity, so the activity is told
     * only once that this is the initial state.
     */
    private boolean isInitial = true;



    public static FreeTextDiaryFragment newInstance(QuestionnaireHelper helper,
                                                    PrivateDiary privateDiaryObj) {
        // The helper and the entry are set directly on the new instance; either may be null, and
        // the methods below check both.
        FreeTextDiaryFragment f = new FreeTextDiaryFragment();
        f.questionnaireHelper = helper;
        f.privateDiaryObj = privateDiaryObj;
        return f;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            // Pan mode keeps the focused input visible above the keyboard, and ALWAYS_VISIBLE asks
            // for the keyboard when the window gets focus.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        View view = inflater.inflate(R.layout.freetext_private_diary_layout, container, false);
        freeTextInput = view.findViewById(R.id.freeTextView);
        freeTextInput.requestFocus();
        // Two watchers run on each change: this one stores the answer, and the other is the
        // BaseActivity watcher built with the host activity.
        freeTextInput.addTextChangedListener(optionsTextWatcher);
        freeTextInput.addTextChangedListener(new BaseActivity.HandleUserInteractionTextWatcher(getActivity()));


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        activity = (QuestionnaireActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    private void showKeyboard() {
        if(activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMethodManager != null) {
                inputMethodManager.showSoftInput(freeTextInput,InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (privateDiaryObj != null) {
            // setText fires the text watcher, so restoring the title also runs setAnswer and
            // clears allowFinish on the activity.
            freeTextInput.setText(privateDiaryObj.getTitle());
            // Places the cursor after the last character, for example at 10 for a ten-character
            // title.
            freeTextInput.setSelection(privateDiaryObj.getTitle().length(), privateDiaryObj.getTitle().length());
        }
        updateNavigation();

        showKeyboard();
    }

    private void updateNavigation() {
        if(activity != null) {
            // The activity's existing PrivateDiary is updated in place; a new one holding only the
            // title is created only when the activity has none.
            if(activity.getPrivateDiaryObj() != null){
                activity.getPrivateDiaryObj().setTitle(freeTextInput.getText().toString());
            }else {
                PrivateDiary privateDiary = new PrivateDiary();
                privateDiary.setTitle(freeTextInput.getText().toString());
                activity.setPrivateDiaryObj(privateDiary);
            }
            // When onResume restores a title, the text watcher reaches this call first, so that is
            // the call sent with isInitial true.
            activity.updateNavigation(isInitial);
            if (isInitial) {
                isInitial = false;
            }
        }
    }

    private TextWatcher optionsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setAnswer();
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        hideKeyBoard();
    }

    private void hideKeyBoard() {
        if(activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Uses the input's window token, so the keyboard opened for this field is the one
                // that gets closed.
                inputMethodManager.hideSoftInputFromWindow(freeTextInput.getWindowToken(), 0);
            }
        }
    }

    private void setAnswer() {

        if (activity != null) {
            // Any edit sets allowFinish to false on the activity.
            activity.allowFinish = false;
        }
        if (questionnaireHelper != null) {
            // Earlier answers are cleared before the new list is set, so the current question ends
            // with a single answer; an empty field still gives one answer with empty text.
            questionnaireHelper.clearCurrentQuestionAnswers();
            QuestionAnswer option = new QuestionAnswer();
            option.setAnswer(freeTextInput.getText().toString());
            option.setText(freeTextInput.getText().toString());
            option.setSelected(true);
            List<QuestionAnswer> answers = new ArrayList<>();
            answers.add(option);
            questionnaireHelper.getCurrentQuestion().setAnswers(answers);
        }

        updateNavigation();
    }

}
