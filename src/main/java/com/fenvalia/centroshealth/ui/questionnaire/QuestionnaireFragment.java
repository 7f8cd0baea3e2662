/*
 * Base for questionnaire screens: it grabs the hosting QuestionnaireActivity on creation, counts
 * one asked question in analytics on every resume, renders HTML titles and forwards navigation
 * updates to the activity.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.utils.HtmlUtilsKt;

public abstract class QuestionnaireFragment extends BaseFragment {
    protected QuestionnaireActivity questionnaireActivity;
    protected QuestionnaireHelper questionnaireHelper;

    /**
     * Stays true until the first delivered navigation update, so only that update is flagged as
     * initial.
     */
    protected boolean isInitial = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the host is a QuestionnaireActivity; any other host throws ClassCastException
        // here.
        questionnaireActivity = (QuestionnaireActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.incrementQuestionsAsked();
    }

    protected void setQuestionnaireTitle(TextView tvQuestionTitle, String title) {

        // A null or empty title leaves the view's existing text untouched.
        if (!TextUtils.isEmpty(title)) {
            tvQuestionTitle.setText(HtmlUtilsKt.convertTextFromHTML(title, getResources(), false));
        }
    }

    protected final void updateNavigation() {

        // With no activity nothing is sent and isInitial stays true for the next call.
        if (questionnaireActivity != null) {
            questionnaireActivity.updateNavigation(isInitial);
            isInitial = false;
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return "Questionnaire";
    }
}
