/*
 * Builds the rows of a summary list in which the first rows are questions and the remaining rows
 * are scores, telling the two view types apart by comparing the position with the number of
 * questions. The ArrayAdapter's own list holds only empty QuestionAnswer placeholders sized to the
 * item count, and every row is drawn from the questions and scores fields. Those fields are set by
 * notifyDataSetChanged(List, List), which must run before getItemViewType or getView because both
 * read the question list. Question rows send clicks to the shared listener, which reads the
 * Question stored under the R.id.question_data tag.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.GlideApp;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.enums.QuestionTypeEnum;
import com.fenvalia.centroshealth.ui.questionnaire.MarkdownParser;
import com.fenvalia.centroshealth.ui.questionnaire.MultiSelectImageLoadListener;
import com.fenvalia.earlylook.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends ArrayAdapter<QuestionAnswer> {

    private MarkdownParser markdownParser = new MarkdownParser();

    private LayoutInflater mInflater;
    private Context mContext;
    private View.OnClickListener listener;
    private boolean canEdit;
    /**
     * When true, selected answers are not listed and the crossed-eye icon stays hidden.
     */
    private boolean hideAnswersInSummary;
    /**
     * Stays null until notifyDataSetChanged(List, List) runs, and getCount returns 0 while it is
     * null.
     */
    private List<Question> questions;
    /**
     * May be null, and then only question rows are shown.
     */
    private List<Score> scores;

    public SummaryAdapter(Context context, int textViewResourceId, View.OnClickListener listener, boolean canEdit, boolean hideAnswersInSummary) {
        super(context, textViewResourceId);
        mContext = context;
        this.listener = listener;
        this.canEdit = canEdit;
        this.hideAnswersInSummary = hideAnswersInSummary;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores both lists, resizes the placeholder list and then notifies. The questions argument
     * must not be null because its size is read. For example, 5 questions and 2 scores give 7
     * placeholders, with positions 0 to 4 as questions and 5 to 6 as scores.
     */
    public void notifyDataSetChanged(List<Question> questions, List<Score> scores) {
        this.questions = questions;
        this.scores = scores;

        int itemsCount = this.questions.size();
        if (scores != null) {
            itemsCount += scores.size();
        }
        // The placeholders are resized before notifying so that the base adapter's list already
        // has the new size when the list view rebinds.
        fillPlaceholderAnswers(itemsCount);

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is computed from the fields rather than from the placeholder list, so nothing
        // shows until data has been given.
        if (questions == null) {
            return 0;
        }
        int itemsCount = this.questions.size();
        if (scores != null) {
            itemsCount += scores.size();
        }
        return itemsCount;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the question count return 0 for a question row and all later positions
        // return 1 for a score row. For example, with 5 questions position 5 is the first score.
        return position < this.questions.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                return getQuestionView(position, convertView, parent);
            case 1:
                return getScoreView(position, convertView, parent);

            // This branch is not reached by the shown code, because getItemViewType returns only 0
            // or 1.
            default:
                throw new IllegalStateException("Unknown view type!");
        }
    }

    /**
     * Implementation tests of UI need to know size of list, so we need to generate right number of
     * empty answers.
     *
     * @param itemsCount count of items
     */
    private void fillPlaceholderAnswers(int itemsCount) {
        List<QuestionAnswer> fakeList = new ArrayList<>();
        for (int i = 0; i < itemsCount; i++) {
            fakeList.add(new QuestionAnswer());
        }
        // Notifications are turned off so that clear() and addAll() do not each trigger a refresh.
        // The caller then sends one notification after the list is rebuilt.
        setNotifyOnChange(false);
        clear();
        addAll(fakeList);
        setNotifyOnChange(true);
    }

    /**
     * A new row gets a new holder and a recycled row reuses the holder kept in its plain tag. The
     * holder is stored again at the end, and the question travels in a separate keyed tag.
     */
    private View getQuestionView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.questionnaire_summary_item, parent, false);
            holder = new QuestionViewHolder();
            holder.questionTxt = (TextView) convertView.findViewById(R.id.question);
            holder.editBtn = (TextView) convertView.findViewById(R.id.editBtn);
            holder.tickImage = (ImageView) convertView.findViewById(R.id.tickImage);
            holder.answerContainer = (LinearLayout) convertView.findViewById(R.id.answer_container);
            holder.crossedEyeIcon = (ImageView) convertView.findViewById(R.id.crossed_eye_icon);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }

        Question question = this.questions.get(position);
        // Answer images are used only when the question has multiple-choice properties and those
        // properties enable answer images.
        boolean includeAnswerImages = question.getMultiplechoiceProperties() != null &&
                question.getMultiplechoiceProperties().isIncludeAnswerImages();
        MultiSelectImageLoadListener multiSelectImageLoadListener = null;
        List<View> availableViewsForImage = null;
        if (includeAnswerImages) {
            // Counts the selected answers so that the image listener and the list of image views
            // can be sized to match. blockingGet returns at once here because the source is an
            // in-memory list.
            long selectedAnswersCount = Observable.fromIterable(question.getAnswers())
                    .filter(QuestionAnswer::isSelected)
                    .count()
                    .blockingGet();
            availableViewsForImage = new ArrayList<>((int) selectedAnswersCount);
            multiSelectImageLoadListener = new MultiSelectImageLoadListener((int) selectedAnswersCount, availableViewsForImage);
        }

        // The click listener in SummaryFragment reads this keyed tag to find which question to
        // open.
        convertView.setTag(R.id.question_data, question);
        convertView.setOnClickListener(listener);

        // set question text
        holder.questionTxt.setText(markdownParser.parse(question.getName()));

        // A recycled row may still hold answer views and a visible icon from an earlier question,
        // so both are reset here.
        holder.answerContainer.removeAllViews();
        holder.crossedEyeIcon.setVisibility(View.GONE);

        // Records whether any answer is selected, which later picks the row background and the
        // tick image.
        boolean selectedAnswer = false;
        for (int i = 0; i < question.getAnswers().size(); i++) {
            QuestionAnswer questionAnswer = question.getAnswers().get(i);

            if (questionAnswer.isSelected()) {
                selectedAnswer = true;

                // A number question that hides its value shows the crossed-eye icon instead of the
                // answer, and continue skips building the answer view.
                if (question.getNumberProperties() != null && question.getNumberProperties().isHideSelectedValue()) {
                    holder.crossedEyeIcon.setVisibility(View.VISIBLE);
                    holder.answerContainer.setVisibility(View.GONE);
                    continue;
                }

                if (hideAnswersInSummary) {
                    holder.crossedEyeIcon.setVisibility(View.GONE);
                    holder.answerContainer.setVisibility(View.GONE);
                    continue;
                }

                // Visibility is restored explicitly because a recycled row may have had its
                // container set to GONE.
                holder.crossedEyeIcon.setVisibility(View.GONE);
                holder.answerContainer.setVisibility(View.VISIBLE);

                View answerView = LayoutInflater.from(mContext).inflate(R.layout.questionnaire_answer_item, holder.answerContainer, false);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) answerView.getLayoutParams();

                // Both margins are set to zero so that answer views sit flush against the
                // container whether the left or the start margin applies.
                layoutParams.leftMargin = 0;
                layoutParams.setMarginStart(0);

                answerView.setLayoutParams(layoutParams);

                TextView answerTxt = (TextView) answerView.findViewById(R.id.answer_txt);
                String answerDisplayText = questionAnswer.getAnswer();

                // A PAIN answer is prefixed with its index. For example, a selected answer at
                // index 3 with the text "Moderate" shows as "3 - Moderate".
                switch (QuestionTypeEnum.getEnum(question.getQuestionType())) {
                    case PAIN:
                        answerDisplayText = i + " - " + answerDisplayText;
                        break;
                    case MULTI_CHOICE:
                        // Each image view is added to the shared list before Glide loads into it,
                        // so the listener built for this question sees every image of the row.
                        if (includeAnswerImages) {
                            ImageView answerDisplayImage = (ImageView) answerView.findViewById(R.id.answer_image);
                            availableViewsForImage.add(answerDisplayImage);
                            GlideApp.with(mContext)
                                    .load(questionAnswer.getImageUrl())
                                    .listener(multiSelectImageLoadListener)
                                    .into(answerDisplayImage);
                        }
                        break;
                }

                answerTxt.setText(markdownParser.parse(answerDisplayText));
                holder.answerContainer.addView(answerView);
            }
        }

        // With no selected answer the row gets a light grey background and a greyed tick.
        // Otherwise it gets a transparent background and a solid tick.
        if (!selectedAnswer) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey_color));
            holder.tickImage.setImageResource(R.drawable.greyed_check);
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            holder.tickImage.setImageResource(R.drawable.solid_check);
        }

        // The edit button appears only when the adapter was built with canEdit set.
        if (canEdit) {
            holder.editBtn.setVisibility(View.VISIBLE);
        } else {
            holder.editBtn.setVisibility(View.GONE);
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Maps the position to a score index by subtracting the question count. For example, with 5
     * questions position 6 shows score 1.
     */
    private View getScoreView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.questionnaire_score_item, parent, false);
            holder = new ScoreViewHolder();
            holder.scoreTitle = (TextView) convertView.findViewById(R.id.score_title);
            holder.scoreDescription = (TextView) convertView.findViewById(R.id.score_description);
            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }

        Score score = this.scores.get(position - questions.size());

        // A score that is not visible collapses its row to GONE.
        if (score.isVisible()) {
            convertView.setVisibility(View.VISIBLE);

            String value = score.getScoreValue();
            // A score without a value shows the invalid_score text. For example, a score named
            // "Total" with the value "12.5" shows "Total: 12.5".
            String valueFormatted = value != null ? value : mContext.getResources().getString(R.string.invalid_score);
            String scoreTitle = score.getDisplayName() + ": " + valueFormatted;

            holder.scoreTitle.setText(scoreTitle);
            holder.scoreDescription.setText(score.getInstructions());

            convertView.setTag(holder);
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Caches the child views of a question row so that recycled rows skip repeated findViewById
     * calls.
     */
    private class QuestionViewHolder {
        private TextView questionTxt;
        private ImageView tickImage;
        private TextView editBtn;
        private LinearLayout answerContainer;
        private ImageView crossedEyeIcon;
    }

    /**
     * Caches the title and description views of a score row.
     */
    private class ScoreViewHolder {
        private TextView scoreTitle;
        private TextView scoreDescription;
    }
}
