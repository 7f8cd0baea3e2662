/*
 * Drives a RecyclerView with one row per required answer, each row pairing a question spinner with
 * an answer field. setData puts a prompt entry at the head of the question list, builds one
 * SecurityQuestionsAdapter per row and restores earlier answers; each bound row then attaches its
 * spinner to the adapter at its index. Picking a new real question records it in selectedQuestions
 * and answers, and then rebuilds every row's list so that a question chosen in one row is removed
 * from the others. A new question choice or any keystroke sends the whole answers array to the
 * registered listener. setData has to run before rows are bound, because the arrays it creates are
 * indexed by row position.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.SecurityQuestionResponse;
import com.fenvalia.earlylook.R;

import java.util.List;

public class SecurityQuestionListAdapter extends RecyclerView.Adapter<SecurityQuestionListAdapter.ViewHolder> {

    /**
     * Receives the adapter's own answers array, not a per-row value, after each edit and each new
     * question choice.
     */
    public interface AnswersChangedListener {
        void onAnswersChanged(SecurityQuestionAnswer[] securityQuestionAnswers);
    }

    private AnswersChangedListener answersChangedListener;
    private List<SecurityQuestionResponse> questions;
    /**
     * One slot per row, indexed by adapter position; a slot stays null until a question is chosen
     * for that row, unless it was restored from earlier data.
     */
    private SecurityQuestionAnswer[] answers;
    private int answerCount;
    /**
     * The question chosen in each row. Restored entries carry only the question id and empty text,
     * because restoreAnswers has nothing more to build them from.
     */
    private SecurityQuestionResponse[] selectedQuestions;
    /**
     * One spinner adapter per row, kept here rather than in the holder so that a row's filtered
     * list and its selection outlive view recycling.
     */
    private SecurityQuestionsAdapter[] securityQuestionsAdapters;
    private Context context;

    SecurityQuestionListAdapter(Context context) {
        this.context = context;
    }

    void setAnswersChangedListener(AnswersChangedListener answersChangedListener) {
        this.answersChangedListener = answersChangedListener;
    }

    /**
     * The order of these steps matters. initSecurityQuestionsAdapters allocates selectedQuestions,
     * and restoreAnswers fills it, so the restore must come second. The empty answers array made
     * here is replaced whenever earlier answers exist.
     */
    void setData(SecurityQuestionsData securityQuestionsData) {
        this.answerCount = securityQuestionsData.getAnswerCount();
        this.questions = securityQuestionsData.getSecurityQuestions();
        addPromptQuestion();
        this.answers = new SecurityQuestionAnswer[answerCount];
        this.securityQuestionsAdapters = new SecurityQuestionsAdapter[answerCount];
        initSecurityQuestionsAdapters(answerCount, questions);
        restoreAnswers(securityQuestionsData);
        notifyDataSetChanged();
    }

    /**
     * Index 0 makes the prompt the spinner's first and default item. This changes the list passed
     * in through setData.
     */
    private void addPromptQuestion() {
        questions.add(0,
                new SecurityQuestionResponse("PROMPT_QUESTION_ID", context.getString(R.string.choose_a_question)));
    }

    /**
     * Every new adapter gets the full list with the prompt. No adapter has a selection yet, and
     * isPromptQuestion(null) is true, so setQuestions keeps the prompt in each list.
     */
    private void initSecurityQuestionsAdapters(int answerCount, List<SecurityQuestionResponse> questions) {
        this.selectedQuestions = new SecurityQuestionResponse[answerCount];
        for (int i = 0; i < securityQuestionsAdapters.length; i++) {
            this.securityQuestionsAdapters[i] = new SecurityQuestionsAdapter(context);
            securityQuestionsAdapters[i].setQuestions(questions);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_security_question_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter is given the spinner so that updateWithNewSelection can later move this
        // row's selection to match its filtered list.
        final SecurityQuestionsAdapter currentAdapter = securityQuestionsAdapters[position];
        holder.securityQuestionsSpinner.setAdapter(currentAdapter);
        currentAdapter.setSpinner(holder.securityQuestionsSpinner);
        holder.securityQuestionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // This position is the spinner item index, which shadows the row position of the
                // enclosing method.
                onSecurityAnswerSelected(currentAdapter, holder, position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The watcher from an earlier bind is removed first; otherwise one EditText would end up
        // with several watchers, each writing to answers on every edit.
        holder.securityQuestionAnswerEdt.removeTextChangedListener(holder.answerWatcher);
        holder.answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getAdapterPosition is read when the event fires, so it gives the holder's
                // current row even after the holder has been bound to another position.
                answers[holder.getAdapterPosition()].setAnswer(s.toString());
                onAnswersUpdated();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.securityQuestionAnswerEdt.addTextChangedListener(holder.answerWatcher);

        // setSelection leads to onItemSelected, which enables the field and puts back the stored
        // answer text for this row.
        SecurityQuestionResponse selectedQuestion = selectedQuestions[position];
        if (selectedQuestion != null) {
            holder.securityQuestionsSpinner.setSelection(currentAdapter.getPosition(selectedQuestion));
        }
    }

    /**
     * A null answers array leaves the fresh empty array from setData in place. Each non-null
     * answer becomes an id-only placeholder question, which onBindViewHolder uses with getPosition
     * to select the row's spinner item.
     */
    void restoreAnswers(SecurityQuestionsData securityQuestionsData) {
        SecurityQuestionAnswer[] answers = securityQuestionsData.getAnswers();
        if (answers != null) {
            this.answers = answers;
            for (int i = 0; i < this.answers.length; i++) {
                SecurityQuestionAnswer answer = this.answers[i];
                if (answer != null)
                    selectedQuestions[i] = new SecurityQuestionResponse(answer.getQuestionId(), "");
            }
        }
    }

    /**
     * A prompt or null item disables the field and records nothing. Re-selecting the question this
     * row already answers, for example on rebind, only puts the text back. Any other choice starts
     * an empty answer and rebuilds every row's list. For example, with two rows, if row 0 picks
     * question B, row 1's list loses B.
     */
    private void onSecurityAnswerSelected(SecurityQuestionsAdapter currentAdapter,
                                          ViewHolder holder, int position) {
        SecurityQuestionResponse selectedQuestion = currentAdapter.getItem(position);
        if (SecurityQuestionsData.isPromptQuestion(selectedQuestion)) {
            holder.securityQuestionAnswerEdt.setEnabled(false);
        } else {
            holder.securityQuestionAnswerEdt.setEnabled(true);
            currentAdapter.setSelectedQuestion(selectedQuestion);
            selectedQuestions[holder.getAdapterPosition()] = selectedQuestion;
            SecurityQuestionAnswer answer = answers[holder.getAdapterPosition()];
            if (answer != null && TextUtils.equals(answer.getQuestionId(), selectedQuestion.getId())) {
                // setText fires the row's TextWatcher, which writes the same text back into the
                // answer and notifies the listener.
                holder.securityQuestionAnswerEdt.setText(answer.getAnswer());
            } else {
                answers[holder.getAdapterPosition()] = new SecurityQuestionAnswer(selectedQuestion.getId());
                // Clearing the field fires the watcher as well, so the new answer's text is set to
                // the empty string.
                holder.securityQuestionAnswerEdt.setText("");
                showKeyboard(holder.securityQuestionAnswerEdt);
                updateAdaptersWithNewSelection();
                onAnswersUpdated();
            }
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the view that has focus. The null
     * check covers getSystemService returning no manager.
     */
    private void showKeyboard(EditText edittext) {
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT, null);
        }
    }

    private void onAnswersUpdated() {
        if (answersChangedListener != null) {
            answersChangedListener.onAnswersChanged(answers);
        }
    }

    /**
     * setQuestions resets each list to a full copy before any filtering, so a question that one
     * row gives up comes back in the other rows. For example, if row 0 switches from A to C, row 1
     * gets A back and then loses C.
     */
    private void updateAdaptersWithNewSelection() {
        for (SecurityQuestionsAdapter adapter : securityQuestionsAdapters) {
            adapter.setQuestions(questions);
            adapter.updateWithNewSelection(selectedQuestions);
        }
    }

    @Override
    public int getItemCount() {
        // This is zero until setData has run, so no rows are bound before the arrays exist.
        return answerCount;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private Spinner securityQuestionsSpinner;
        private EditText securityQuestionAnswerEdt;
        /**
         * Kept so that the next bind can detach it from the EditText.
         */
        private TextWatcher answerWatcher;

        ViewHolder(View itemView) {
            super(itemView);
            securityQuestionsSpinner = itemView.findViewById(R.id.questions_spinner);
            securityQuestionAnswerEdt = itemView.findViewById(R.id.answer_edt);
        }
    }
}
