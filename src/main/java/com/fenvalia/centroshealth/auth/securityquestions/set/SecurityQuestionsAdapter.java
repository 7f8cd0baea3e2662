/*
 * Serves as the spinner adapter for one row and holds that row's own copy of the question list.
 * setQuestions copies the list it is given and drops the prompt entry once the row has a real
 * selection. updateWithNewSelection then removes the questions other rows have chosen, refreshes
 * the list and moves the spinner back to this row's question.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvalia.centroshealth.auth.data.remote.response.challenges.SecurityQuestionResponse;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

class SecurityQuestionsAdapter extends ArrayAdapter<SecurityQuestionResponse> {

    private LayoutInflater layoutInflater;
    private List<SecurityQuestionResponse> questions;
    private Spinner spinner;
    private SecurityQuestionResponse selectedQuestion;

    SecurityQuestionsAdapter(Context context) {
        // The resource id is 0 because both view methods inflate their own layout. Items live in
        // the questions field, and getCount, getItem and getPosition read them from there instead
        // of from ArrayAdapter's storage.
        super(context, 0);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_security_question, parent, false);
            AppCompatTextView tv = ((AppCompatTextView) convertView);
            tv.setText(questions.get(position).getQuestion());
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_security_question, parent, false);
        }
        SecurityQuestionResponse currentQuestion = questions.get(position);
        AppCompatTextView tv = ((AppCompatTextView) convertView);
        tv.setText(currentQuestion.getQuestion());
        // Posting defers the call until the current layout pass is done; after that the drop-down
        // text may wrap across several lines.
        tv.post(() -> tv.setSingleLine(false));
        return convertView;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public SecurityQuestionResponse getItem(int position) {
        return questions == null ? null : questions.get(position);
    }

    @Override
    public int getPosition(SecurityQuestionResponse item) {
        // Falls back to indexOf, so an item not in the list gives -1, while a missing list gives
        // 0.
        return questions == null ? 0 : questions.indexOf(item);
    }

    void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    void setSelectedQuestion(SecurityQuestionResponse selectedQuestion) {
        this.selectedQuestion = selectedQuestion;
    }

    /**
     * Copying means later removals change only this row's list and leave the shared list alone.
     */
    void setQuestions(List<SecurityQuestionResponse> questions) {
        this.questions = new ArrayList<>(questions);
        removePromptQuestionIfNeeded();
    }

    private void removePromptQuestionIfNeeded() {
        // A null or prompt selection keeps the prompt row, so a row with no real choice still
        // shows "choose a question".
        if (!SecurityQuestionsData.isPromptQuestion(selectedQuestion)) {
            this.questions.remove(new SecurityQuestionResponse("PROMPT_QUESTION_ID", ""));
        }
    }

    /**
     * This row's own question is kept; every other non-null selection is removed. The position is
     * found after the removals, so it points into the shortened list.
     */
    void updateWithNewSelection(SecurityQuestionResponse[] securityQuestions) {
        for (SecurityQuestionResponse question : securityQuestions) {
            if (question != null && !question.equals(selectedQuestion)) {
                this.questions.remove(question);
            }
        }
        int position = this.questions.indexOf(selectedQuestion);
        notifyDataSetChanged();

        if (spinner != null) {
            spinner.setSelection(position);
        }
    }
}
