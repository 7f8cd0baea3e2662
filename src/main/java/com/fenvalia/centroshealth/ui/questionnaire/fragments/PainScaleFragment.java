/*
 * Shows a pain-scale question as a carousel and keeps the question's answers in step with the
 * carousel selection. A selected stored answer is matched by its text against the fixed fallback
 * map to choose the starting item; without a match the carousel starts on item 0. Each selection
 * turns the carousel index into a pain value with indexToPain and marks as selected only the
 * answers whose value string equals that number. The carousel and event listeners are attached in
 * onResume and removed in onPause; in view-only mode the carousel is disabled and the clear button
 * stays inactive.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.custom.controls.Carousel;
import com.fenvalia.centroshealth.custom.controls.CarouselItem;
import com.fenvalia.centroshealth.custom.controls.OnSelectedListener;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import java.util.List;

/**
 * Pain scale question view.
 */
public class PainScaleFragment extends QuestionnaireFragment implements EventChangeListener {
    private static final String TAG = PainScaleFragment.class.getCanonicalName();
    private Carousel carousel;
    private TextView questionTxt;
    private RelativeLayout carouselLayout;
    private Question question;
    private TextView clearBtn;
    private boolean isOnlyView;
    /**
     * Holds a pain value from indexToPain: 6 by default when nothing matches, or -1 after
     * clearing. updateAnswer compares it with each answer's value.
     */
    private int lastSelected;

    /**
     * Kept in a field so onResume and onPause attach and detach the same listener instance.
     */
    private OnSelectedListener selectedListener = (idx, view) -> {
        Log.d(TAG, "Selected " + idx);
        setAnswerSelected(idx);
    };

    public static PainScaleFragment newInstance(QuestionnaireHelper questionnaireHelper, boolean isOnlyView) {
        PainScaleFragment fragment = new PainScaleFragment();
        fragment.questionnaireHelper = questionnaireHelper;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.questionnaire_pain_scale_layout, container, false);
        // The question is captured once here and reused later for logging in updateAnswer.
        question = questionnaireHelper.getCurrentQuestion();
        question.setInFlow(true);
        List<QuestionAnswer> answers = question.getAnswers();

        questionTxt = (TextView) rootView.findViewById(R.id.question);
        setQuestionnaireTitle(questionTxt, question.getQuestion());

        carouselLayout = (RelativeLayout) rootView.findViewById(R.id.carouselLayout);
        carousel = (Carousel) rootView.findViewById(R.id.carousel);
        carousel.setGravity(Gravity.TOP);
        addScalePadding();

        //Map answer to index following inverse mapping
        int selectedIndex = -1;
        // The labelled break stops both loops at the first selected answer whose text matches a
        // fallback entry; if no answer matches, the index stays -1.
        outer:
        for (QuestionAnswer answer : answers) {
            if (answer.isSelected()) {
                for (int i = 0; i < backUpAnswerMap().size(); i++) {
                    if (answer.getAnswer().equals((backUpAnswerMap().get(i)))) {
                        selectedIndex = i;
                        break outer;
                    }
                }

            }
        }
        //Do initial selection
        if (selectedIndex >= 0) {
            // The matched key goes through painToIndex. For example, a stored "Some Pain" at key 2
            // gives 4, which is used both as lastSelected and as the carousel position.
            lastSelected = painToIndex(selectedIndex);
            carousel.setInitialPosition(true);
            carousel.setSelection(lastSelected);
        } else {
            // With no match the carousel shows item 0 and lastSelected is 6, which equals
            // indexToPain(0).
            lastSelected = 6;
            carousel.setInitialPosition(true);
            carousel.setSelection(0);
        }


        TextView headerTxt = (TextView) rootView.findViewById(com.shockwave.pdfium.R.id.title);
        clearBtn = (TextView) rootView.findViewById(R.id.clearBtn);

        // In view-only mode the selection listener is never attached and the carousel is disabled,
        // so stored answers are not changed from this screen.
        if (!isOnlyView) {

            //Ensure listeners are registered all the time.
            carousel.setOnSelectedListener(selectedListener);

            clearBtn.setOnClickListener(v -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen",
                        clearBtn.getText(), PainScaleFragment.class.getSimpleName());

                    questionnaireActivity.createTapEvent("Clear");
                }
                setClear();
            });
        } else {
            carousel.disableCarousel();
        }
        headerTxt.setVisibility(question.isHideAnswerHeader() ? View.GONE : View.VISIBLE);
        clearBtn.setVisibility(question.isHideClearAnswerButton() ? View.GONE : View.VISIBLE);
        updateClearBtn();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Navigation is refreshed once the activity exists, after onCreateView has applied the
        // initial selection.
        updateNavigation();
    }

    @Override
    public void onResume() {
        //re-register listeners
        carousel.setOnSelectedListener(selectedListener);
        CentrosHealth.getEventChangeManager().registerListener(this);

        super.onResume();
    }

    @Override
    public void onPause() {

        //un-register listeners
        carousel.setOnSelectedListener(null);
        // Besides detaching the listeners, this stops the carousel's runnable.
        carousel.stopRunnable();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
        super.onPause();
    }

    /**
     * Clears the selected answer.
     */
    private void setClear() {
        // The carousel is moved to item 0, set back to its initial-position mode and then given
        // -1. lastSelected -1 then makes updateAnswer deselect every answer unless one has the
        // value "-1".
        if (questionnaireActivity != null) {
            questionnaireActivity.allowFinish = false;
        }
        carousel.setSelection(0);
        carousel.setInitialPosition(true);
        carousel.setSelection(-1);
        lastSelected = -1;
        updateAnswer();
        updateClearBtn();
        updateNavigation();
    }

    /**
     * @param selection selected carousel index
     */
    private void setAnswerSelected(int selection) {
        // The carousel index is stored as a pain value (index 2 becomes 4). The answer, clear
        // button and navigation are then refreshed in that order, so the last two see the new
        // selection.
        lastSelected = indexToPain(selection);
        updateAnswer();
        updateClearBtn();
        updateNavigation();
    }

    /**
     * Update the app memory with current selection done by user
     */
    private void updateAnswer() {
        if (questionnaireActivity != null) {
            questionnaireActivity.allowFinish = false;
        }
        // The helper's answer list is changed in place and then set back on the current question.
        List<QuestionAnswer> answers = questionnaireHelper.getCurrentQuestionAnswers();

        //update only the selected one and make selection of other non-selected.
        for (QuestionAnswer answer : answers) {
            // Every answer whose value string equals lastSelected is selected and all others are
            // deselected; with lastSelected 4, only answers with value "4" stay selected.
            if (answer.getValue().equals(String.valueOf(lastSelected))) {
                answer.setSelected(true);

                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("Scale value {} selected for {} in {}",
                        answer.getAnswer(), question.getQuestion(),
                        PainScaleFragment.class.getSimpleName());
                }

            } else {
                answer.setSelected(false);
            }
        }

        questionnaireHelper.getCurrentQuestion().setAnswers(answers);
    }

    /**
     * checks if app memory has any answers selected.
     *
     * @return true if atleast one answer is selected
     */
    private boolean isAnswerSelected() {
        // Returns at the first selected answer; an empty list gives false.
        for (int i = 0; i < questionnaireHelper.getCurrentQuestion().getAnswers().size(); i++) {
            if (questionnaireHelper.getCurrentQuestionAnswers().get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the enable/disable state of the clear btn
     */
    private void updateClearBtn() {
        // Active only when some answer is selected and editing is allowed; otherwise it is grey
        // and unclickable.
        if (isAnswerSelected() && !isOnlyView) {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        } else {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * Reverse mapping between back-end data and UI items to make it easier for displaying pain
     * scale question on screen.
     */
    private int painToIndex(int pain) {
        // Folds around 6: 0 maps to 6, 2 to 4 and 6 to 0. For inputs 0 to 6 this equals 6 minus
        // the input, so it gives the same results as indexToPain.
        return Math.abs(pain - 6); //value on screen is always the absolute difference
    }

    // ******************************************************************************************/
    // Utility Methods
    // ******************************************************************************************/

    /**
     * Fallback mapping from pain value to pain scale answer text.
     */
    private SparseArray<String> backUpAnswerMap() {
        // Keys run from 0 to 6 with no gaps, so the loop in onCreateView can call get(i) for every
        // i below size().
        SparseArray<String> backUpAnswers = new SparseArray<>();
        backUpAnswers.put(0, "Zero Pain");
        backUpAnswers.put(1, "Very Little Pain");
        backUpAnswers.put(2, "Some Pain");
        backUpAnswers.put(3, "Moderate Pain");
        backUpAnswers.put(4, "A Lot of Pain");
        backUpAnswers.put(5, "Horrible Pain");
        backUpAnswers.put(6, "Nothing");
        return backUpAnswers;
    }

    // *******************************************************************************************/
    // Configurations
    // *******************************************************************************************/

    /**
     * Adds a transparent padding view (16% of screen width, 34% of screen height) to the carousel layout.
     */
    private void addScalePadding() {
        // For example, a 1080 by 1920 screen gives a 172 by 652 pixel padding view, centred
        // vertically in the carousel layout.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        //padding
        RelativeLayout padding = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.16f), (int) (screenHeight * 0.34f));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        padding.setLayoutParams(params);
        padding.setBackgroundResource(android.R.color.transparent);
        carouselLayout.addView(padding);
    }


    // ******************************************************************************************
    // Event Changers
    // ******************************************************************************************/
    @Override
    public void onStateChange(EventState state, int eventCode, String value) {

        // Only event code 38 is handled; all other codes are ignored.
        switch (eventCode) {
            case 38: {
                // rotate the carousel when the item is close to the side edges
                int maxOffset = (int) (getResources().getDisplayMetrics().widthPixels * 0.56f);

                // The event value is parsed as an item position, so a non-numeric value throws
                // NumberFormatException from Integer.valueOf. The adapter view is fetched with no
                // convertView or parent.
                CarouselItem item = (CarouselItem) carousel.getAdapter().getView(Integer.valueOf(value), null, null);
                // Rotates only when the item's Z is positive and below 56% of the screen width,
                // for example under 604 pixels on a 1080-pixel-wide screen. An angle under 154
                // rotates by -50, one over 205 by 50, and angles from 154 to 205 cause no
                // rotation.
                if (item.getItemZ() > 0 && item.getItemZ() < maxOffset) {
                    if (item.getCurrentAngle() < 154) {
                        carousel.rotateCarousel(-50);
                    }
                    if (item.getCurrentAngle() > 205) {
                        carousel.rotateCarousel(50);
                    }
                }
                break;
            }
        }
    }

    //    ******************************************************************************************
//    Mapping services
//    ******************************************************************************************/

    /**
     * Translates a selected carousel index to a pain value.
     *
     * @param idx selected index
     * @return pain value
     */
    private int indexToPain(int idx) {
        // Reverses painToIndex for indexes 0 to 6: index 0 gives 6, index 2 gives 4, and index 6
        // gives 0.
        return (6 - idx); //max index of backUpAnswerMap is 6
    }
}
