/*
 * Shows one multiple-choice question as an Android fragment, either as an inline list of options
 * or as a summary of the chosen answers that expands into the full list when tapped. Taps go
 * through one shared click listener into setSelectedAnswer, which edits tempAnswerList, a list of
 * cloned answers. That list is committed to the question through setTempAnswerToCurrent, either at
 * once or, in the separate-screen mode, when event 34 arrives. The fragment listens to the app's
 * event change manager only between onResume and onPause: event 34 closes the expanded list and
 * commits, and event 17 closes it and clears the answers. questionnaireHelper must be set through
 * newInstance before the view is created, because most methods read the current question from it.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.multiselection;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.GlideApp;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.MultipleChoiceProperty;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.questionnaire.MarkdownParser;
import com.fenvalia.centroshealth.ui.questionnaire.MultiSelectImageLoadListener;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireMenuState;
import com.fenvalia.centroshealth.utils.HtmlUtilsKt;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectionFragment extends QuestionnaireFragment implements EventChangeListener {

    private ExpandableHeightListView detailList;
    /**
     * Stays true when the question has no multiple-choice properties, so such a question behaves
     * as single-select.
     */
    private boolean isSingleSelectionMode = true;

    private LinearLayout questionHeaderLayout;
    private LinearLayout mainLayout;
    /**
     * True only while the full option list is shown after expanding from the summary; eventFinish
     * uses it to choose between collapsing back and finishing the activity.
     */
    private boolean isDetailView = false;
    private boolean isOnlyView = false;
    private TextView clearBtn;
    private ScrollView scrollView;
    private LinearLayout selectedItem;
    private TextView title;
    private MultipleSelectionAdapter detailAdapter;
    private TextView headerText;
    private View answerSeparator;
    /**
     * Working copy that taps change; after setTempAnswerToCurrent it is the same list object as
     * answersList until getAnswerList builds fresh clones.
     */
    private List<QuestionAnswer> tempAnswerList;
    /**
     * Clones taken when the list was last rebuilt; event 34 compares it index by index with
     * tempAnswerList to tell whether anything changed.
     */
    private List<QuestionAnswer> answersList;
    /**
     * Stays null in only-view mode, so the summary rows and the adapter get no click handler.
     */
    private View.OnClickListener listener;
    private boolean isShowingNoneOfAbove = false;
    /**
     * The original answer before any interaction
     */
    private String originalAnswers;

    private MarkdownParser markdownParser = new MarkdownParser();

    /**
     * With isOnlyView true the fragment shows the selected answers read-only: no click listeners
     * are made and the clear button stays gray.
     */
    public static MultipleSelectionFragment newInstance(QuestionnaireHelper questionnaireHelper, boolean isOnlyView) {
        MultipleSelectionFragment multipleSelectionFragment = new MultipleSelectionFragment();
        multipleSelectionFragment.questionnaireHelper = questionnaireHelper;
        multipleSelectionFragment.isOnlyView = isOnlyView;
        return multipleSelectionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.questionnaire_multiple_selection_layout, root, false);

        TextView question = (TextView) mainView.findViewById(R.id.question);
        selectedItem = (LinearLayout) mainView.findViewById(R.id.user_selected_items);
        TextView answerHeader = (TextView) mainView.findViewById(R.id.title);
        clearBtn = (TextView) mainView.findViewById(R.id.clearBtn);
        mainLayout = (LinearLayout) mainView.findViewById(R.id.mainLayout);
        detailList = (ExpandableHeightListView) mainView.findViewById(R.id.detailList);
        title = (TextView) mainView.findViewById(R.id.oneOrMultipleLabel);
        questionHeaderLayout = (LinearLayout) mainView.findViewById(R.id.questionHeaderLayout);
        scrollView = (ScrollView) mainView.findViewById(R.id.scrollView);
        headerText = (TextView) mainView.findViewById(R.id.headerText);
        headerText.setMovementMethod(new ScrollingMovementMethod());
        answerSeparator = mainView.findViewById(R.id.answer_separator);
        // Options are drawn without list dividers.
        detailList.setDividerHeight(0);
        Question currentQuestion = getQuestion();
        setQuestionnaireTitle(question, currentQuestion.getQuestion());
        // Marks the question as reached in the questionnaire flow each time its view is created.
        currentQuestion.setInFlow(true);
        MultipleChoiceProperty multiplechoiceProperties = getQuestion().getMultiplechoiceProperties();
        boolean includeAnswerImages = false;
        // Without properties, the defaults stand: single-select, no "none of the above" row, no
        // images, and the header text visibility is left as the layout sets it.
        if (multiplechoiceProperties != null) {
            isSingleSelectionMode = !multiplechoiceProperties.isMultiSelect();
            isShowingNoneOfAbove = multiplechoiceProperties.isIncludeNoneOfTheAbove();
            includeAnswerImages = multiplechoiceProperties.isIncludeAnswerImages();
            // Header text shows only when the question's header text is non-empty;
            // TextUtils.isEmpty treats null as empty.
            headerText.setVisibility((isHeaderTextVisible()) ? View.VISIBLE : View.GONE);
            if (isHeaderTextVisible()) {
                headerText.setText(HtmlUtilsKt.convertTextFromHTML(currentQuestion.getHeaderText(), getResources(), true));

                if (questionnaireActivity != null && isBorderVisible()) {
                    headerText.setBackground(questionnaireActivity.getDrawable(R.drawable.white_bg_with_border));
                    // setPadding takes pixels, so this is 10 px on each side whatever the screen
                    // density.
                    headerText.setPadding(10, 10, 10, 10);
                }
            }
        }
        // The summary layout is used when answers go on a separate screen or the fragment is
        // read-only; otherwise the options are listed inline and taps commit at once.
        if (getQuestion().isAcceptResponsesOnSeparateScreen() || isOnlyView) {
            detailList.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.GONE);
            detailList.setVisibility(View.VISIBLE);
        }
        // Must follow the visibility choice above, because the label text depends on whether the
        // header layout is showing.
        setAnswerTitleText();
        if (!isOnlyView) {
            // One listener serves both summary rows and list items; it logs the tapped view's text
            // when it is a TextView, or its resource entry name otherwise, then hands the view to
            // setSelectedAnswer.
            listener = view -> {

                if (null != questionnaireActivity) {
                    if (view instanceof TextView) {
                        questionnaireActivity.getLogger().debug("{} button tapped of {} screen", ((TextView) view).getText(), MultipleSelectionFragment.class.getSimpleName());
                    } else {
                        questionnaireActivity.getLogger().debug("{} button tapped of {} screen", getResources().getResourceEntryName(view.getId()), MultipleSelectionFragment.class.getSimpleName());
                    }
                }
                setSelectedAnswer(view);
            };
            clearBtn.setOnClickListener(view -> {
                if (null != questionnaireActivity) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", clearBtn.getText(), MultipleSelectionFragment.class.getSimpleName());
                    questionnaireActivity.createTapEvent("Clear");
                }
                setClear();
            });
        }
        answerHeader.setVisibility(currentQuestion.isHideAnswerHeader() ? View.GONE : View.VISIBLE);

        clearBtn.setVisibility(currentQuestion.isHideClearAnswerButton() ? View.GONE : View.VISIBLE);
        // The clear button is enabled only when the question already has an answer, checked before
        // any tap.
        updateClearBtn();
        // Snapshot used by setTempAnswerToCurrent to set isInitial back to true when the user
        // returns to the starting selection.
        originalAnswers = getCurrentAnswerString();
        boolean includeImages = currentQuestion.getMultiplechoiceProperties() != null && currentQuestion.getMultiplechoiceProperties().isIncludeAnswerImages();
        boolean isRightSelectionAligned = currentQuestion.getMultiplechoiceProperties() != null && currentQuestion.getMultiplechoiceProperties().isAreSelectionControlsRightAligned();
        // Fills the summary rows even in inline mode, where mainLayout is hidden.
        inflateSelectedItems(getSelectedAnswers(), includeImages);
        // The adapter is created only with an activity attached; without one detailAdapter stays
        // null.
        if (null != questionnaireActivity) {
            detailAdapter = new MultipleSelectionAdapter(questionnaireActivity,
                    R.layout.questionnaire_multiple_selection_layout,
                    R.layout.questionnaire_multiple_selection_layout_item,
                    getAnswerList(),
                    listener,
                    true,
                    isSingleSelectionMode,
                    includeAnswerImages,
                    isRightSelectionAligned,
                    multiplechoiceProperties != null && multiplechoiceProperties.isDisplayCheckboxes());
            detailList.setAdapter(detailAdapter);
            detailList.setExpanded(true);
            // Scroll events are reported to analytics under the name "<questionnaire id> -
            // Scroll".
            detailList.setOnScrollListener(Analytics.getScrollListener(questionnaireHelper.getCurrentQuestionnaireId() + " - Scroll"));
            scrollView.smoothScrollTo(0, 0);
        }
        return mainView;
    }

    /**
     * Joins the selected answer texts with no separator. For example, "ab" followed by "c" gives the same
     * string as "a" followed by "bc".
     */
    private String getCurrentAnswerString() {
        StringBuilder builder = new StringBuilder();
        for (QuestionAnswer answer : questionnaireHelper.getCurrentQuestionAnswers()) {
            if (answer.isSelected()) {
                builder.append(answer.getAnswer());
            }
        }
        return builder.toString();
    }

    /**
     * Rebuilds the summary rows from scratch, one inflated row per answer, so repeated calls do
     * not stack rows. One image listener is shared by all rows and sized to the answer count, and
     * the image views are added to its list as each Glide load starts. Does nothing when no
     * activity is attached.
     */
    private void inflateSelectedItems(List<QuestionAnswer> selectedAnswers, boolean includeImages) {
        if (null != questionnaireActivity) {
            selectedItem.removeAllViews();
            List<View> imageViewsToLoad = new ArrayList<>(selectedAnswers.size());
            MultiSelectImageLoadListener multiSelectImageLoadListener = new MultiSelectImageLoadListener(selectedAnswers.size(), imageViewsToLoad);
            for (int i = 0; i < selectedAnswers.size(); i++) {
                QuestionAnswer questionAnswer = selectedAnswers.get(i);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View answerItem = inflater.inflate(R.layout.questionnaire_answer_item, selectedItem, false);
                TextView answer = (TextView) answerItem.findViewById(R.id.answer_txt);
                // The "tap to select" placeholder row is drawn in the accent blue; real answers
                // are drawn in light gray.
                if (questionAnswer.getAnswer().equalsIgnoreCase(getString(R.string.tap_to_select))) {
                    answer.setTextColor(getResources().getColor(R.color.centros_blue));
                } else {
                    answer.setTextColor(getResources().getColor(R.color.light_gray));
                }
                answer.setText(markdownParser.parse(questionAnswer.getAnswer()));
                answer.setOnClickListener(listener);
                if (includeImages) {
                    ImageView imageView = (ImageView) answerItem.findViewById(R.id.answer_image);
                    imageViewsToLoad.add(imageView);
                    GlideApp.with(questionnaireActivity).load(questionAnswer.getImageUrl()).listener(multiSelectImageLoadListener).into(imageView);
                }
                selectedItem.addView(answerItem);
            }
        }
    }

    /**
     * Replaces both tempAnswerList and answersList with fresh clones of the question's answers,
     * dropping any uncommitted taps. Two separate clone sets keep edits to one list from showing
     * in the other. An answer that fails to clone is logged and left out.
     */
    private List<QuestionAnswer> getAnswerList() {

        tempAnswerList = new ArrayList<>();
        answersList = new ArrayList<>();
        for (QuestionAnswer answer : getQuestion().getAnswers()) {
            try {
                tempAnswerList.add((QuestionAnswer) answer.clone());
                answersList.add((QuestionAnswer) answer.clone());
            } catch (CloneNotSupportedException e) {
                Log.e(MultipleSelectionFragment.class.getName(), e.getMessage(), e);
            }
        }
        return answersList;
    }

    /**
     * Each list item's tag holds its index into tempAnswerList; a view without a tag, such as a
     * summary row, gives index -1 and a null answer.
     */
    private void setSelectedAnswer(View view) {
        int index = -1;
        QuestionAnswer answer = null;
        if (view.getTag()!=null){
            index = (Integer) view.getTag();
            answer = tempAnswerList.get(index);
        }

        // mainLayout is hidden when the option list is showing, so this branch handles a tap on an
        // option, and the else branch handles a tap on the summary, which expands it.
        if (mainLayout.getVisibility() != View.VISIBLE) {
            if (null!=questionnaireActivity) {
                questionnaireActivity.createTapEvent("Option " + index);
            }
            if (isSingleSelectionMode) {
                setSingleSelectedItem(answer);
            } else {
                setSelectedItem(answer);
            }
            if (null!=questionnaireActivity) {
                questionnaireActivity.allowFinish = false;
            }
            // Inline questions commit on every tap; separate-screen questions wait for event 34.
            if (!getQuestion().isAcceptResponsesOnSeparateScreen()) {
                setTempAnswerToCurrent();
                // A conditional question may change which questions follow, so the options menu is
                // cleared and event 28 is broadcast.
                if (getQuestion().isConditional()) {
                    if (null!=questionnaireActivity) {
                        questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.NONE);
                    }
                    CentrosHealth.getEventChangeManager().notifyChange(28, null);
                }
                updateNavigation();
            }
        } else {
            if (null!=questionnaireActivity) {
                questionnaireActivity.createTapEvent("Expand");
                questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.DONE);
                questionnaireActivity.hideBottomBar();
            }
            // Expanding hides both the summary and the question header; other methods treat a
            // hidden header as meaning the detail view is open.
            mainLayout.setVisibility(View.GONE);
            questionHeaderLayout.setVisibility(View.GONE);
            setAnswerTitleText();
            isDetailView = true;
            detailList.setVisibility(View.VISIBLE);
            if (null != questionnaireActivity) {
                questionnaireActivity.setTitle(getString(R.string.answer));
            }
            // Rebuilds the list from the question's committed answers, so the expanded view starts
            // from the saved state.
            detailAdapter.notifyDataSetChanged(getAnswerList());
        }
        updateClearBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
        CentrosHealth.getEventChangeManager().registerListener(this);
        // Navigation is refreshed only when the header shows, which means the expanded list is not
        // open.
        if (questionHeaderLayout.getVisibility() == View.VISIBLE) {
            updateNavigation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so events 34 and 17 are handled only while the fragment is resumed.
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    /**
     * Matches by answer text, not by index: every entry whose text equals the tapped one is
     * selected and every other entry is cleared. With A selected, tapping B leaves only B
     * selected.
     */
    private void setSingleSelectedItem(QuestionAnswer answer) {

        // Selecting or deselecting the answer
        for (int x = 0; x < tempAnswerList.size(); x++) {
            if (tempAnswerList.get(x).getAnswer().equals(answer.getAnswer())) {
                tempAnswerList.get(x).setSelected(true);
            } else {
                tempAnswerList.get(x).setSelected(false);
            }
        }

        detailAdapter.notifyDataSetChanged(tempAnswerList);
    }


    /**
     * Toggles the tapped answer in multi-select mode. Tapping a selected answer deselects it and
     * stops the loop, so entries after it are left as they are; entries before it have already
     * passed the clearing checks below. Tapping an unselected answer selects it and clears the
     * others as the rules below require.
     */
    private void setSelectedItem(QuestionAnswer answer) {

        for (QuestionAnswer ans : tempAnswerList) {

            // Selecting or deselecting the answer
            if (ans.getAnswer().equals(answer.getAnswer())) {
                if (ans.isSelected()) {
                    ans.setSelected(false);
                    break;
                } else {
                    ans.setSelected(true);
                }
            } else {
                // Another entry is cleared when it is "None of the above", when the tapped answer
                // carries the none-of-above server value, or when either answer is marked to clear
                // others. With A and B selected, tapping C marked clear-others leaves only C
                // selected.
                if (ans.getAnswer().equals(this.getString(R.string.None_of_the_above))
                        || answer.getValue().equals(this.getString(R.string.none_of_above_value_for_server))
                        || answer.isClearOtherAnswers()
                        || ans.isClearOtherAnswers()) {
                    ans.setSelected(false);
                }
            }
        }

        detailAdapter.notifyDataSetChanged(tempAnswerList);
    }

    /**
     * Reads selections from the helper's current answers, not from tempAnswerList, so only
     * committed choices appear in the summary.
     */
    private List<QuestionAnswer> getSelectedAnswers() {
        List<QuestionAnswer> selectedAnswers = new ArrayList<>();
        for (QuestionAnswer questionAnswer : questionnaireHelper.getCurrentQuestionAnswers()) {
            if (questionAnswer.isSelected())
                selectedAnswers.add(questionAnswer);
        }

        // With nothing selected, an editable or separate-screen summary shows one "tap to select"
        // placeholder row; a read-only inline question shows no row at all.
        if (selectedAnswers.size() == 0) {
            if (!isOnlyView || getQuestion().isAcceptResponsesOnSeparateScreen()) {
                QuestionAnswer answer = new QuestionAnswer();
                answer.setAnswer(getString(R.string.tap_to_select));
                answer.setSelected(false);
                selectedAnswers.add(answer);
            }
        } else if (isShowingNoneOfAbove && isDetailView) {
            QuestionAnswer answer = new QuestionAnswer();
            answer.setAnswer(getString(R.string.None_of_the_above));
            answer.setSelected(false);
            selectedAnswers.add(answer);
        }
        return selectedAnswers;
    }


    @Override
    public void onStateChange(EventState state, int eventCode, String message) {

        switch (eventCode) {
            // Event 34 closes the expanded list and keeps the edits: when any selection flag
            // differs from the clones taken on expand, finishing is blocked and conditional
            // questions broadcast event 28, and the edits are committed either way.
            case 34:
                // Check whether the selection differs from the saved answers
                boolean isChanged = false;
                for (int i = 0; i < answersList.size(); i++) {
                    if (answersList.get(i).isSelected() != tempAnswerList.get(i).isSelected()) {
                        isChanged = true;
                    }
                }
                if (isChanged) {
                    if (null!=questionnaireActivity) {
                        questionnaireActivity.allowFinish = false;
                    }
                    if (getQuestion().isConditional()) {
                        questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.NONE);
                        CentrosHealth.getEventChangeManager().notifyChange(28, null);
                    }
                }
                setTempAnswerToCurrent();
                updateClearBtn();
                updateNavigation();
                // Passing false makes eventFinish rebuild the summary after collapsing; outside
                // the detail view it finishes the activity instead.
                eventFinish(false);
                if (null!=questionnaireActivity) {
                    questionnaireActivity.setTitle(getString(R.string.questionnaire));
                }
                scrollView.smoothScrollTo(0, 0);
                break;

            // Event 17 collapses without rebuilding, then clears every answer unless the fragment
            // is read-only.
            case 17:
                eventFinish(true);
                if (!isOnlyView) {
                    setClear();
                }
                if (null!=questionnaireActivity) {
                    questionnaireActivity.setTitle(getString(R.string.questionnaire));
                }
                break;
        }
    }

    /**
     * Clickable and blue only when the current question has an answer and editing is allowed;
     * otherwise unclickable and gray.
     */
    private void updateClearBtn() {
        if (questionnaireHelper.isCurrentQuestionAnswered() && !isOnlyView) {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        } else {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * Clears selections on the helper's current answers for as many indices as the question has
     * answers, so that list must be at least as long. Finishing is blocked first, and the summary
     * or list is then rebuilt to show the empty state.
     */
    private void setClear() {
        if (null!=questionnaireActivity) {
            questionnaireActivity.allowFinish = false;
        }
        for (int i = 0; i < getQuestion().getAnswers().size(); i++) {
            (questionnaireHelper.getCurrentQuestionAnswers().get(i)).setSelected(false);
        }

        updateClearBtn();
        if (questionHeaderLayout.getVisibility() == View.VISIBLE) {
            updateNavigation();
        }
        updateMainAdapter();
    }


    /**
     * Outside the detail view this finishes the hosting activity, so callers collapse the expanded
     * list when one is open and close the screen otherwise.
     */
    private void eventFinish(boolean isSkipEvent) {

        if (isDetailView) {
            detailList.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            questionHeaderLayout.setVisibility(View.VISIBLE);
            isDetailView = false;
            setAnswerTitleText();
        } else {
            if (null!=questionnaireActivity) {
                questionnaireActivity.finish();
            }

        }

        if (!isSkipEvent) {
            updateMainAdapter();
        }
    }

    /**
     * Shows the summary only for separate-screen questions whose header is visible; in every other
     * case it shows the list rebuilt from the question's answers through getAnswerList.
     */
    private void updateMainAdapter() {
        if (getQuestion().isAcceptResponsesOnSeparateScreen() && questionHeaderLayout.getVisibility() == View.VISIBLE) {
            detailList.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            Question question = getQuestion();
            boolean includeImages = question.getMultiplechoiceProperties() != null && question.getMultiplechoiceProperties().isIncludeAnswerImages();
            inflateSelectedItems(getSelectedAnswers(), includeImages);
        } else {
            detailList.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            detailAdapter.notifyDataSetChanged(getAnswerList());
        }
        setAnswerTitleText();
    }

    private void setAnswerTitleText() {
        // In summary mode the label is set to "answer" but hidden; otherwise it shows the single-
        // or multi-select label, which the checkbox rule below may still hide.
        if (getQuestion().isAcceptResponsesOnSeparateScreen() && questionHeaderLayout.getVisibility() == View.VISIBLE) {
            title.setText(getString(R.string.answer));
            title.setVisibility(View.GONE);
        } else {
            if (isSingleSelectionMode) {
                title.setText(getString(R.string.single_select_label));
            } else {
                title.setText(getString(R.string.multi_select_label));
            }
            title.setVisibility(View.VISIBLE);
        }
        hideTitleAndSeparatorIfNeeded();
    }

    /**
     * After this, answersList and tempAnswerList are one list object and it is passed to the
     * question as its answers. isInitial becomes true when the joined selected texts equal the
     * snapshot from onCreateView, for example when a tap is undone.
     */
    private void setTempAnswerToCurrent() {

        List<QuestionAnswer> currentAnswers = tempAnswerList;
        answersList = currentAnswers;
        getQuestion().setAnswers(answersList);
        isInitial = getCurrentAnswerString().equals(originalAnswers);
    }

    private Question getQuestion() {
        return questionnaireHelper.getCurrentQuestion();
    }

    /**
     * Hide the answer title and separator for single-select questions
     * displayed with checkboxes.
     */
    private void hideTitleAndSeparatorIfNeeded() {
        if (copyrightHolderRequirement()) {
            title.setVisibility(View.GONE);
            answerSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * True only for a single-select question whose properties exist and ask for checkboxes.
     */
    private boolean copyrightHolderRequirement() {
        MultipleChoiceProperty multiplechoiceProperties = getQuestion().getMultiplechoiceProperties();
        return isSingleSelectionMode && multiplechoiceProperties != null && multiplechoiceProperties.isDisplayCheckboxes();
    }

    private boolean isHeaderTextVisible() {
        return !TextUtils.isEmpty(getQuestion().getHeaderText());
    }

    private boolean isBorderVisible() {
        return getQuestion().isShowHeaderBorder();
    }

}
