/*
 * Shows the current question's text as an instruction, with no input. Each time the fragment
 * resumes it blocks finishing, marks itself as initial and refreshes navigation.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.earlylook.R;

public class InstructionalFragment extends QuestionnaireFragment {
    private TextView instructionalText;

    public InstructionalFragment() {
    }


    public static InstructionalFragment newInstance(QuestionnaireHelper qHelper) {
        InstructionalFragment fragment = new InstructionalFragment();
        fragment.questionnaireHelper = qHelper;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.questionnaire_instructional, container, false);
        instructionalText = (TextView) fragmentView.findViewById(R.id.instructionalText);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setQuestionnaireTitle(instructionalText, questionnaireHelper.getCurrentQuestion().getQuestion());

        // allowFinish is cleared only when an activity is attached, but isInitial and the
        // navigation refresh below run in every case.
        if (questionnaireActivity != null) {
            questionnaireActivity.allowFinish = false;
        }
        isInitial = true;
        updateNavigation();
    }
}
