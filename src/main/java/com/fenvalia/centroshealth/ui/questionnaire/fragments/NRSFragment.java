/*
 * Shows a numeric rating scale question as a row of radio buttons, either boxes or rounds, and
 * keeps a single chosen value in the current question's answer list. onCreateView reads the number
 * properties to compute the value range and item count, sizes the buttons from the screen width,
 * then inflates one button per value and restores any earlier answer. Touches on a button check it
 * by hand, store its label as the answer and refresh navigation, while the clear button resets
 * both the view and the stored answer. The shared fields noZero, rangeStartFrom and totalItems
 * must be set before the button-building steps, which read them.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberProperty;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for event state changes and finishes the hosting activity for one event code.
 */
public class NRSFragment extends QuestionnaireFragment implements EventChangeListener {

    private enum NRSControlType {
        CHECKBOX,
        RADIOBUTTON
    }

    private Question question;
    private TextView questionTxt;
    private TextView selectedAnswer;
    private int size;
    /**
     * True picks the box widgets and layouts throughout; false picks the round ones.
     */
    private boolean isBoxView = true;
    private boolean isOnlyView;
    private RadioGroup boxGroup;
    private LinearLayout rangeLayout;
    /**
     * Lowest scale value, truncated from the decimal minimum; getRange advances it in place while
     * filling the array.
     */
    private int rangeStartFrom;
    private RadioGroup roundGroup;
    private LinearLayout bottomLayout;
    private TextView clearBtn;
    /**
     * Number of buttons on the scale, one per integer value, minus one when zero is skipped.
     */
    private int totalItems;
    /**
     * True only when zero must be left out and zero actually lies within the range.
     */
    private boolean noZero;
    private LayoutInflater inflater;

    public static NRSFragment newInstance(QuestionnaireHelper questionnaireHelper, boolean isOnlyView) {
        NRSFragment fragment = new NRSFragment();
        fragment.questionnaireHelper = questionnaireHelper;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept because createButton inflates one item layout per scale value later
        // on.
        View view = inflater.inflate(R.layout.questionnaire_nrs, container, false);
        this.inflater = inflater;
        final TextView title = view.findViewById(com.shockwave.pdfium.R.id.title);
        clearBtn = view.findViewById(R.id.clearBtn);
        // In view-only mode the clear button gets no listener.
        if (!isOnlyView) {
            clearBtn.setOnClickListener(v -> {
                if (questionnaireActivity != null) {
                    questionnaireActivity.getLogger().debug("{} button tapped of {} screen", clearBtn.getText(), NRSFragment.class.getSimpleName());
                    questionnaireActivity.createTapEvent("Clear");
                }
                setClear();
                updateNavigation();
            });
        }
        question = questionnaireHelper.getCurrentQuestion();
        question.setInFlow(true);
        boxGroup = view.findViewById(R.id.box_radio_group);
        roundGroup = view.findViewById(R.id.round_radio_group);
        selectedAnswer = view.findViewById(R.id.selectedAnswer);
        questionTxt = view.findViewById(R.id.question);
        // Must run before the clear button state is set, since it builds and checks the buttons
        // from any earlier answer.
        updateValuesAndStartShowingRange(view, question);
        title.setVisibility(question.isHideAnswerHeader() ? View.GONE : View.VISIBLE);
        clearBtn.setVisibility(question.isHideClearAnswerButton() ? View.GONE : View.VISIBLE);
        updateClearBtn();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNavigation();
    }

    private void updateValuesAndStartShowingRange(View view, Question question) {
        NumberProperty property = question.getNumberProperties();
        if (property == null) {
            return;
        }
        // Bounds are decimal strings truncated to int, so "2.7" becomes 2 and "-2.7" becomes -2.
        rangeStartFrom = (int) Double.parseDouble(property.getDecimalMinValue());
        final int max = (int) Double.parseDouble(property.getDecimalMaxValue());
        // For min -2, max 2 with zero excluded, noZero is true; for min 1, max 5 it stays false
        // because zero is not in range.
        noZero = property.isExcludeZeroValue() && rangeStartFrom <= 0 && max >= 0;
        setTotalItems(property);
        // Any control type other than "checkbox" in any letter case, including null, gives the
        // round layout.
        isBoxView = NRSControlType.CHECKBOX.toString().equalsIgnoreCase(property.getNumericRatingScaleControlType());
        setRangeLayoutsAndShow(view, property);
    }

    private void setTotalItems(NumberProperty property) {
        // Example: min 0, max 10 gives 11 items, or 10 when zero is excluded; min -2, max 2 with
        // zero excluded gives 4.
        final int zeroPlus = noZero ? 0 : 1;
        totalItems = (int) (Double.parseDouble(property.getDecimalMaxValue()) - rangeStartFrom + zeroPlus);
    }

    private void setRangeLayoutsAndShow(View view, NumberProperty property) {
        bottomLayout = view.findViewById(isBoxView ? R.id.box_bottom_layout : R.id.round_bottom_layout);
        rangeLayout = view.findViewById(isBoxView ? R.id.boxLayout : R.id.roundLayout);
        final TextView startId = view.findViewById(isBoxView ? R.id.box_start_id : R.id.round_start_id);
        final TextView endId = view.findViewById(isBoxView ? R.id.box_end_id : R.id.round_end_id);
        // With a reversed scale the max label goes at the start and the min label at the end,
        // matching the reversed button order.
        boolean isReverseScale = property.isReverseScaleOrientation();
        String startText = isReverseScale ? property.getMaxLabelText() : property.getMinLabelText();
        String endText = isReverseScale ? property.getMinLabelText() : property.getMaxLabelText();
        showBoxItems(property);
        setLabelIfNeeded(startText, startId);
        setLabelIfNeeded(endText, endId);
        if (property.isShowMinMaxLabelMarker()) {
            showLabelMarkers(view);
        }
        setQuestionnaireTitle(questionTxt, question.getQuestion());
    }

    private void setLabelIfNeeded(String text, TextView label) {
        if (!TextUtils.isEmpty(text)) {
            label.setText(text);
        }
    }

    private void showBoxItems(NumberProperty property) {
        boolean isReverseScale = property.isReverseScaleOrientation();
        ViewGroup rangeView = getRangeView();
        rangeLayout.setVisibility(View.VISIBLE);
        // Returns 0 when no activity is attached, so every size derived here is 0 in that case.
        size = getSize();
        // Enlarges the floating answer label by a quarter: a size of 86 becomes 107.
        final int extraSize = size + (int)((size) * 0.25f);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(extraSize, extraSize);
        parms.setMargins(0, 50, 0, 0);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        selectedAnswer.setLayoutParams(parms);
        LinearLayout.LayoutParams layoutParameters = getRangeLayoutParams();
        String previousAnswer = getPreviousSelectedAnswer();
        int[] range = getRange(isReverseScale);
        for (int i = 0; i < range.length; i++) {
            RadioButton button = createButton(i, range[i], layoutParameters, previousAnswer);
            rangeView.addView(button, layoutParameters);
        }
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void showLabelMarkers(View view) {
        final View startSpace = view.findViewById(isBoxView ? R.id.start_pointer_box_space : R.id.start_pointer_round_space);
        final View endSpace = view.findViewById(isBoxView ? R.id.end_pointer_box_space : R.id.end_pointer_round_space);
        LinearLayout pointersContainer = view.findViewById(isBoxView ? R.id.pointers_box_container : R.id.pointers_round_container);
        pointersContainer.setVisibility(View.VISIBLE);
        // Each item gets weight 2, so the start space of weight 1 is half a cell and the end space
        // takes 2n-2; with 11 items that is 1 and 20 of 22, leaving weight 1 for other children.
        final int sumLayoutWeightRatio = totalItems * 2;
        pointersContainer.setWeightSum(sumLayoutWeightRatio);
        startSpace.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        endSpace.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, sumLayoutWeightRatio - 2));
    }

    private ViewGroup getRangeView() {
        ViewGroup group = null;
        if (isBoxView) {
            // Old buttons are removed first so child positions match the ids 0..n-1 that
            // createButton assigns, which updateView relies on.
            boxGroup.removeAllViews();
            boxGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, totalItems));
            group = boxGroup;
        } else {
            roundGroup.removeAllViews();
            roundGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, totalItems));
            group = roundGroup;
        }
        return group;
    }

    private String getPreviousSelectedAnswer() {
        // Uses only the first stored answer; after a clear it holds a null answer, so no button is
        // restored as checked.
        return questionnaireHelper.getCurrentQuestion().getAnswers().size() > 0 ? questionnaireHelper.getCurrentQuestion().getAnswers().get(0).getAnswer() : null;
    }

    private LinearLayout.LayoutParams getRangeLayoutParams() {
        if (isBoxView) {
            final int boxSize = getSize();
            return new LinearLayout.LayoutParams(boxSize, boxSize, 1);
        } else {
            return new LinearLayout.LayoutParams(size, size, 1);
        }
    }

    // Builds the scale values, skipping zero when it is excluded, reversed if requested.
    private int[] getRange(boolean isReverseScale) {
        int[] rangeArray = new int[totalItems];
        int i = 0;

        for (int k = 0; k < totalItems; k++) {
            // Zero is skipped at most once: with noZero and start -2 the values become -2, -1, 1,
            // 2.
            if (noZero && rangeStartFrom == 0) {
                rangeStartFrom++;
            }

            rangeArray[i++] = rangeStartFrom++;
        }

        if (isReverseScale) {
            // Swaps ends toward the middle, so 1..10 becomes 10..1; an odd middle element stays
            // put.
            for (i = 0; i < rangeArray.length / 2; i++) {
                int temp = rangeArray[i];
                rangeArray[i] = rangeArray[rangeArray.length - i - 1];
                rangeArray[rangeArray.length - i - 1] = temp;
            }
        }

        return rangeArray;
    }

    @SuppressLint("ClickableViewAccessibility")
    private RadioButton createButton(int id, int text, LinearLayout.LayoutParams params, String previousAnswer) {
        final int layout = isBoxView ? R.layout.questionnaire_nrs_box_item : R.layout.questionnaire_nrs_round_item;
        // Inflated without a parent, so the layout params must be set explicitly on the next line.
        RadioButton button = (RadioButton) inflater.inflate(layout, null);
        button.setLayoutParams(params);
        button.setText(String.valueOf(text));
        // The earlier answer is matched against the button's label text, not its position.
        if (!TextUtils.isEmpty(previousAnswer) && button.getText().toString().equalsIgnoreCase(previousAnswer)) {
            button.setChecked(true);
        }
        // The id equals the button's index in the group, which updateView uses with getChildAt.
        button.setId(id);
        button.setOnTouchListener((v, event) -> {
            // Checking happens here only on a press in the accepted middle region; a press near an
            // edge does nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN && shouldAcceptTouch(v, event)) {
                updateView(v);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Hides the enlarged answer label half a second after the finger lifts.
                selectedAnswer.postDelayed(() -> selectedAnswer.setVisibility(View.INVISIBLE), 500);
            }
            // Returning true consumes every touch, so the button never toggles itself and
            // updateButtons sets checked states instead.
            return true;
        });
        return button;
    }

    // Only touches in the middle half of the button are accepted.
    private boolean shouldAcceptTouch(View v, MotionEvent event) {
        float width = v.getWidth();
        float x = event.getX();
        float offset = 0.25f;
        return (x > width * offset) && (x < width * (1 - offset));
    }

    private void updateButtons(View v) {
        if (isBoxView) {
            // Checks exactly the touched box and unchecks every other one.
            for (int box = 0; box < totalItems; box++) {
                boolean isSelected = boxGroup.getChildAt(box).getId() == v.getId();
                ((RadioButton) boxGroup.getChildAt(box)).setChecked(isSelected);
            }
        } else {
            int index = 0;
            for (int i = 0; i < totalItems; i++) {
                if (roundGroup.getChildAt(i).getId() == v.getId()) {
                    index = i;
                } else {
                    ((RadioButton) roundGroup.getChildAt(i)).setChecked(false);
                }
            }
            // Clears the group's own checked state before checking the touched round button, so
            // only one stays checked.
            roundGroup.clearCheck();
            ((RadioButton) roundGroup.getChildAt(index)).setChecked(true);
        }
    }

    private void setClear() {
        // Does nothing at all when no activity is attached.
        if (questionnaireActivity != null) {
            clearSelection();
            questionnaireActivity.setTitle(getString(R.string.questionnaire));
            // Stored answers are cleared before updateClearBtn so the button greys out;
            // setAnswerNotSelected then leaves a single unselected placeholder answer.
            questionnaireHelper.clearCurrentQuestionAnswers();
            questionnaireActivity.allowFinish = false;
            updateClearBtn();
            selectedAnswer.setVisibility(View.INVISIBLE);
            setAnswerNotSelected();
        }
    }

    private void clearSelection() {
        RadioGroup group = isBoxView ? boxGroup : roundGroup;
        group.clearCheck();
    }

    private void updateClearBtn() {
        // The clear button is active only when the question has an answer and the fragment is
        // editable.
        if (questionnaireHelper.isCurrentQuestionAnswered() && !isOnlyView) {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        } else {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
        }
    }

    private void enableClearButton() {
        clearBtn.setClickable(true);
        clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
    }

    private int getSize() {
        int size = 0;
        if (questionnaireActivity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            questionnaireActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // Example at 1080 px wide: 11 items give 1080/12-4 = 86; 3 items give 266, which is
            // over 216 and is capped to 213.
            size = width / (totalItems + 1) - 4;
            if (size > width / 5) {
                size = width / 5 - 3;
            }
        }
        return size;
    }

    private void setAnswerSelected(String text) {
        // The same label text fills answer, number, text and value, and the list is replaced so at
        // most one answer exists.
        QuestionAnswer answer = new QuestionAnswer();
        answer.setAnswer(text);
        answer.setNumber(text);
        answer.setText(text);
        answer.setValue(text);
        answer.setSelected(true);
        List<QuestionAnswer> list = new ArrayList<>();
        list.add(answer);
        question.setAnswers(list);
        if (questionnaireActivity != null) {
            // Finishing is blocked whenever a value is chosen.
            questionnaireActivity.allowFinish = false;
            questionnaireActivity.getLogger().debug("Scale value {} selected for {} in {}", text, question.getQuestion(), NRSFragment.class.getSimpleName());
        }
    }

    private void setAnswerNotSelected() {
        QuestionAnswer answer = new QuestionAnswer();
        answer.setAnswer(null);
        answer.setNumber(null);
        answer.setText(null);
        answer.setValue(null);
        answer.setSelected(false);
        List<QuestionAnswer> list = new ArrayList<>();
        list.add(answer);
        question.setAnswers(list);
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // Only event code 17 is handled; all others are ignored.
        switch (eventCode) {
            case 17:
                if (questionnaireActivity != null) {
                    questionnaireActivity.createTapEvent(" Answer - Cancel");
                }
                eventFinish();
                // Marked initial after finishing so the fragment can start fresh.
                isInitial = true;
                break;
        }
    }

    private void eventFinish() {
        updateNavigation();

        if (questionnaireActivity != null) {
            questionnaireActivity.finish();
        }
    }

    private void updateView(View view) {
        // Enables the clear button directly because the new answer is stored only after this call.
        enableClearButton();
        updateButtons(view);
        if (isBoxView) {
            // The touched view's id is its index in the group, so getChildAt returns the touched
            // button itself.
            setAnswerSelected(((RadioButton) boxGroup.getChildAt(view.getId())).getText().toString());
            selectedAnswer.setText(((RadioButton) boxGroup.getChildAt(view.getId())).getText().toString());
            selectedAnswer.setVisibility(View.VISIBLE);
        } else {
            // Round buttons store the answer but do not show the enlarged answer label.
            setAnswerSelected(((RadioButton) roundGroup.getChildAt(view.getId())).getText().toString());
        }
        updateNavigation();
    }

}
