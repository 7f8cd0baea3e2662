/*
 * Shows one numeric questionnaire question as a single-thumb slider, turns the thumb's tick index
 * into an answer value and writes it back to the current Question as a one-element answer list.
 * onCreateView reads the question's NumberProperty and fills in the end values, labels and images.
 * It then sizes the RangeBar's ticks by scale type and restores any stored answer before the
 * change listener is attached. Each later thumb move runs updateOnRightThumbIndex, which stores
 * the answer, marks a selection as made and refreshes the clear button and navigation. Clearing
 * moves the thumb back to index 0 and stores an unselected answer with null fields, and the shared
 * isSelectionMade flag decides what text is shown and whether clearing is enabled.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.SlidingScaleImageModel;
import com.fenvalia.centroshealth.enums.SlideLockTypeEnum;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.earlylook.R;
import com.edmodo.rangebar.RangeBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SlidingScaleFragment extends QuestionnaireFragment {
    private RangeBar rangeBar;
    private TextView startValueText;
    private TextView endValueText;
    private TextView clearBtn;
    /**
     * Whole-number ends of the scale, parsed from the question's decimal strings, and the value
     * gap between MIN_MAX_TICKS ticks. tickMarkStep stays 0 until it is parsed, or until
     * showScaleType defaults it to 1.
     */
    private int minValue, maxValue,tickMarkStep;
    private TextView scaleText, tapToSelectText;
    private Question question;
    /**
     * Chooses how tick indices map to values. When it is null, showScaleType skips tick setup and
     * answer restoring.
     */
    private SlideLockTypeEnum scaleType;
    private boolean showMidpointMarker;
    private View midPointMarker;
    /**
     * True when the fragment only displays the answer: the slider is dimmed and disabled, and
     * updateClearBtn never makes the clear button clickable.
     */
    private boolean isOnlyView;
    /**
     * Set by showScaleText once the thumb holds a value to show, either restored or picked, and
     * reset by hideScaleText. updateClearBtn reads it to enable clearing.
     */
    private boolean isSelectionMade;

    public SlidingScaleFragment() {
    }

    /**
     * Both fields must be set before onCreateView runs, because it reads the current question from
     * the helper and the view-only flag directly.
     */
    public static SlidingScaleFragment newInstance(QuestionnaireHelper questionnaireHelper, boolean isOnlyView) {
        SlidingScaleFragment fragment = new SlidingScaleFragment();
        fragment.questionnaireHelper = questionnaireHelper;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.questionnaire_slide_scale, container, false);
        rangeBar = rootView.findViewById(R.id.rangebar);
        startValueText = rootView.findViewById(R.id.minValueText);
        endValueText = rootView.findViewById(R.id.maxValueText);
        // The current question is captured once here, and every later read and answer write in
        // this fragment goes to this same object.
        question = questionnaireHelper.getCurrentQuestion();
        question.setInFlow(true);
        midPointMarker = rootView.findViewById(R.id.midpoint_marker);

        // This local TextView shadows the question field, so the rest of this method reaches the
        // Question through this.question.
        TextView question = rootView.findViewById(R.id.question);
        setQuestionnaireTitle(question, this.question.getQuestion());

        TextView questionnaireTitle = rootView.findViewById(R.id.title);
        clearBtn = rootView.findViewById(R.id.clearBtn);
        tapToSelectText = rootView.findViewById(R.id.tapToSelectText);
        scaleText = rootView.findViewById(R.id.scaleText);

        // showScaleText checks the same flag and only makes the value visible when the flag is
        // off.
        if (this.question.getNumberProperties().isHideSelectedValue()) {
            scaleText.setVisibility(View.GONE);
        }

        scaleType = SlideLockTypeEnum.getEnum(this.question.getNumberProperties().getSliderLockType());
        // The step is parsed only for MIN_MAX_TICKS and is skipped when it is blank or the literal
        // text "null". Any other text that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        if (scaleType == SlideLockTypeEnum.MIN_MAX_TICKS && !TextUtils.isEmpty(this.question.getNumberProperties().getTickMarkStep()) && !this.question.getNumberProperties().getTickMarkStep().equals("null")) {
            tickMarkStep = Integer.valueOf(this.question.getNumberProperties().getTickMarkStep());
        }
        showMidpointMarker = this.question.getNumberProperties().getShowMidpointMarker();

        // The tap is logged and reported only when the activity is attached, but the answer is
        // cleared either way.
        clearBtn.setOnClickListener(v -> {
            if(questionnaireActivity != null) {
                questionnaireActivity.getLogger().debug("{} button tapped of {} screen", clearBtn.getText(), SlidingScaleFragment.class.getSimpleName());
                questionnaireActivity.createTapEvent("Clear");
            }
            setClear();
        });

        NumberProperty numberProperty = this.question.getNumberProperties();
        if (null != numberProperty) {
            // Values, labels and images come before showScaleType because the tick counts and the
            // restored index depend on minValue and maxValue.
            setUpSliderValues(rootView, numberProperty);
            //Set progressbar according to scale type
            showScaleType(numberProperty);
        }

        rangeBar.setBarColor(getResources().getColor(R.color.seekbar_progress_color));
        // The listener is attached after showScaleType has placed the thumb, so the restore path
        // calls updateOnRightThumbIndex itself. Only the right index is used, since every
        // placement here pins the left thumb to index 0.
        rangeBar.setOnRangeBarChangeListener((rangeBar1, leftThumbIndex, rightThumbIndex) -> {
            updateOnRightThumbIndex(rightThumbIndex);
        });

        if (isOnlyView) {
            rangeBar.setAlpha(0.5f);
            rangeBar.setFocusable(false);
            rangeBar.setEnabled(false);
        }
        questionnaireTitle.setVisibility(this.question.isHideAnswerHeader()?View.GONE:View.VISIBLE);
        clearBtn.setVisibility(this.question.isHideClearAnswerButton()?View.GONE:View.VISIBLE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs updateClearBtn again after the view exists, so the button reflects whether a stored
        // answer was restored and a single-question flow refreshes its navigation.
        super.onActivityCreated(savedInstanceState);
        updateClearBtn();
    }

    /**
     * Shared by restoring and by thumb moves: it converts the index to text, stores it as the
     * answer, stops the activity from finishing and shows the value. The first updateClearBtn call
     * runs before showScaleText sets isSelectionMade, so on a first pick it is the call inside
     * showScaleText that enables clearing.
     */
    private void updateOnRightThumbIndex(int rightThumbIndex) {
        setAnswerSelected(getSelectedText(rightThumbIndex));
        if(questionnaireActivity != null) {
            questionnaireActivity.allowFinish = false;
        }
        updateClearBtn();
        showScaleText();
    }

    /**
     * Setting up all slider value
     *
     * @param view          View
     * @param numberProperty NumberProperty
     */
    private void setUpSliderValues(View view, NumberProperty numberProperty) {

        setMinMaxValue(numberProperty);
        setLabels(view, numberProperty);
        setImages(view, numberProperty);
    }

    private void setMinMaxValue(NumberProperty numberProperty) {
        // The cast truncates toward zero, so "2.7" becomes 2 and "-2.7" becomes -2. A string that
        // is not a number throws NumberFormatException.
        minValue = (int) Double.parseDouble(numberProperty.getDecimalMinValue());
        maxValue = (int) Double.parseDouble(numberProperty.getDecimalMaxValue());

        // With reverse orientation the left text shows the maximum and the right text the minimum,
        // which matches the bar that flipRangeBar mirrors.
        boolean reverse = numberProperty.isReverseScaleOrientation();
        startValueText.setText(String.valueOf(reverse ? maxValue : minValue));
        endValueText.setText(String.valueOf(reverse ? minValue : maxValue));
    }

    /**
     * This method is used to set labels for slider ranges
     *
     * @param view           View
     * @param numberProperty NumberProperty
     */
    private void setLabels(View view, NumberProperty numberProperty) {
        TextView startLabel = view.findViewById(R.id.startLabel);
        TextView endLabel = view.findViewById(R.id.endLabel);

        boolean reverse = numberProperty.isReverseScaleOrientation();

        // The labels swap sides the same way as the end values.
        String startText = reverse ? numberProperty.getMaxLabelText() : numberProperty.getMinLabelText();
        String endText = reverse ? numberProperty.getMinLabelText() : numberProperty.getMaxLabelText();

        startLabel.setText(startText);
        endLabel.setText(endText);
    }

    /**
     *
     * This method is used to set images for slider ranges
     *
     * @param view View
     * @param numberProperty NumberProperty
     */
    private void setImages(View view, NumberProperty numberProperty) {
        boolean reverse = numberProperty.isReverseScaleOrientation();

        // When the scale is reversed, the minimum image goes into the right-hand view and the
        // maximum image into the left. The midpoint image never moves.
        SlidingScaleImageModel minImageModel = numberProperty.getMinPointImage();
        loadImage(minImageModel, view, reverse ? R.id.maxPointImage : R.id.minPointImage);

        SlidingScaleImageModel middleImageModel = numberProperty.getMidPointImage();
        loadImage(middleImageModel, view, R.id.midPointImage);

        SlidingScaleImageModel maxImageModel = numberProperty.getMaxPointImage();
        loadImage(maxImageModel, view, reverse ? R.id.minPointImage : R.id.maxPointImage);
    }

    /**
     * Using Glide {@link Glide} for image display
     *
     * @param slidingScaleImageModel SlidingScaleImageModel
     * @param parentView             View
     * @param destinationId          int
     */
    private void loadImage(SlidingScaleImageModel slidingScaleImageModel, View parentView, int destinationId) {
        // A missing model or URL leaves the ImageView as the layout defines it.
        if (slidingScaleImageModel != null && slidingScaleImageModel.getImageUrl() != null) {
            ImageView imageView = parentView.findViewById(destinationId);
            Glide.with(this).load(slidingScaleImageModel.getImageUrl()).into(imageView);
        }
    }

    /**
     * Show scale according to scale type
     */
    private void showScaleType(NumberProperty numberProperty) {
        // Only a known scale type gets ticks or a restored thumb, but the midpoint marker below is
        // set either way.
        if (scaleType != null) {
            // Mirroring the view keeps index 0 at the minimum value, so only the drawing flips and
            // no index math changes.
            if (numberProperty.isReverseScaleOrientation()) {
                flipRangeBar();
            }

            String selectedValue = null;
            // Only the first stored answer is used. An empty list or an empty first answer leaves
            // the thumb at index 0 with the tap prompt showing.
            if (!question.getAnswers().isEmpty() && !TextUtils.isEmpty(question.getAnswers().get(0).getAnswer()) && !question.getAnswers().get(0).getAnswer().isEmpty())
                selectedValue = question.getAnswers().get(0).getAnswer();

            switch (scaleType) {

                case WHOLE:
                    // Gives one tick per whole number, drawn with zero height: min 1 and max 10
                    // give range 9, so 10 ticks with indices 0 to 9.
                    rangeBar.setTickCount(getTotalRange() + 1);
                    rangeBar.setTickHeight(0);
                    if (!TextUtils.isEmpty(selectedValue)) {
                        rangeBar.setFirstTouchEvent(true);
                        int selectedIndices = getSelectedIndicesFromText(selectedValue);
                        rangeBar.setThumbIndicesRelative(0, selectedIndices);
                        updateOnRightThumbIndex(selectedIndices);
                    } else {
                        rangeBar.setThumbIndicesRelative(0, 0);
                        hideScaleText();
                    }
                    break;

                case TENTHS:
                    // Gives ten ticks per unit: min 0 and max 5 give 51 ticks, and index 23 means
                    // 2.3.
                    rangeBar.setTickCount((getTotalRange() * 10) + 1);
                    rangeBar.setTickHeight(0);
                    if (!TextUtils.isEmpty(selectedValue)) {
                        rangeBar.setFirstTouchEvent(true);
                        int selectedIndices = getSelectedIndicesFromText(selectedValue);
                        rangeBar.setThumbIndicesRelative(0, selectedIndices);
                        updateOnRightThumbIndex(selectedIndices);
                    } else {
                        rangeBar.setThumbIndicesRelative(0, 0);
                        hideScaleText();
                    }
                    break;

                case MIN_MAX_TICKS:
                    // A missing step falls back to one tick per whole unit.
                    // Integer division drops a remainder: min 0, max 100, step 10 give 10 steps
                    // and 11 ticks.
                    if (tickMarkStep == 0) {
                        tickMarkStep = 1;
                    }
                    int tickCount =  (getTotalRange() / tickMarkStep);
                    // Unlike the other two cases, this case leaves the bar's tick height as it is
                    // instead of setting it to 0.
                    rangeBar.setTickCount(tickCount + 1);
                    if (!TextUtils.isEmpty(selectedValue)) {
                        rangeBar.setFirstTouchEvent(true);
                        int selectedIndices = getSelectedIndicesFromText(selectedValue);
                        rangeBar.setThumbIndicesRelative(0, selectedIndices);
                        updateOnRightThumbIndex(selectedIndices);
                    } else {
                        rangeBar.setThumbIndicesRelative(0, 0);
                        hideScaleText();
                    }
                    break;
            }
        }

        if (showMidpointMarker) {
            midPointMarker.setVisibility(View.VISIBLE);
        } else {
            midPointMarker.setVisibility(View.GONE);
        }
    }

    private void flipRangeBar() {
        rangeBar.setScaleX(-1);
    }

    /**
     * Get total scale range
     *
     * @return int  totalRange
     */
    private int getTotalRange() {
        // Both branches give maxValue - minValue: min -5 and max 5 give 5 + 5 = 10, and min 2 and
        // max 8 give 6.
        int totalRange;

        if (minValue < 0) {
            totalRange = -minValue + maxValue;
        } else {
            totalRange = maxValue - minValue;
        }
        return totalRange;
    }

    /**
     * Get the value to be display on scale text
     *
     * @return String scaleText
     */
    private String getSelectedText(int position) {
        // This is the inverse of getSelectedIndicesFromText. For WHOLE, min 1 and index 3 give
        // "4". For MIN_MAX_TICKS, min 0, step 10 and index 4 give "40".
        String scaleText = null;
        switch (scaleType) {
            case WHOLE:
                int selectedNumber = minValue + position;
                scaleText = String.valueOf(selectedNumber);
                break;

            case TENTHS:
                // TENTHS text comes from a float, so whole values keep a decimal: min 0 and index
                // 20 give "2.0".
                selectedNumber = position;
                scaleText = String.valueOf(getSelectedTenthNumber(selectedNumber));
                break;

            case MIN_MAX_TICKS:
                int selectedTick = tickMarkStep * position;
                selectedNumber = minValue + selectedTick;
                scaleText = String.valueOf(selectedNumber);
                break;
        }

        return scaleText;
    }

    private float getSelectedTenthNumber(int position) {
        // The float goes into a BigDecimal and is rounded half up to two places before being
        // turned back into a float. With min 0, position 23 gives about 2.3, which is returned as
        // 2.3f.
        float value = minValue + ((float) position / 10.0f);
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Maps a stored answer back to a thumb index. The answer is parsed as a float, so text that is
     * not a number throws NumberFormatException.
     */
    private int getSelectedIndicesFromText(String answer) {
        int totalRange;
        switch (scaleType) {

            case WHOLE:
                totalRange = getTotalRange();
                // Rounding puts "4.6" with min 1 on index 4, which is the value 5.
                int selectedValue = Math.round(Float.parseFloat(answer));
                if (selectedValue == minValue) {
                    return 0;
                } else if (selectedValue == maxValue) {
                    return totalRange;
                } else {
                    return selectedValue - minValue;
                }

            case TENTHS:
                totalRange = getTotalRange() * 10;
                // The position is rounded to the nearest tenth; the exact endpoints are
                // matched first so they always land on the first or last tick.
                int selectedPosition = Math.round((Float.parseFloat(answer) - minValue) * 10);
                float valueInFloat = Float.parseFloat(answer);
                if (valueInFloat == minValue) {
                    return 0;
                } else if (valueInFloat == maxValue) {
                    return totalRange;
                } else {
                    return selectedPosition;
                }

            case MIN_MAX_TICKS:
                totalRange = getTotalRange() / tickMarkStep;
                // The value is rounded and then integer division picks the lower tick: min 0, step
                // 10 and "45" give index 4, the value 40. "100" with max 100 returns 10 directly.
                selectedValue = Math.round(Float.parseFloat(answer));
                if (selectedValue == minValue) {
                    return 0;
                } else if (selectedValue == maxValue) {
                    return totalRange;
                } else {
                    return (selectedValue - minValue) / tickMarkStep;
                }

            default:
                return 0;
        }
    }

    /**
     * Enable the clear answer button once a selection is made,
     * and refresh navigation when the questionnaire has a single question
     */
    private void updateClearBtn() {

        // The view-only flag keeps clearing disabled even when a restored answer exists.
        if (isSelectionMade && !isOnlyView) {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        } else {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
        }

        // Only a questionnaire with exactly one question marks the initial state and refreshes
        // navigation on each call.
        if (questionnaireHelper.getQuestionsSize() == 1) {
            isInitial = true;
            updateNavigation();
        }
    }

    /**
     * Set slider value as the selected answer
     */
    private void setAnswerSelected(String value) {
        scaleText.setText(value);

        // Each pick replaces the whole answer list with one entry whose answer, number, text and
        // value fields all hold the same text.
        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.setAnswer(value);
        questionAnswer.setNumber(value);
        questionAnswer.setText(value);
        questionAnswer.setValue(value);
        questionAnswer.setSelected(true);

        List<QuestionAnswer> questionAnswerList = new ArrayList<>();
        questionAnswerList.add(questionAnswer);

        question.setAnswers(questionAnswerList);
        if(questionnaireActivity != null) {
            // allowFinish is cleared here only outside the initial state, and
            // updateOnRightThumbIndex then clears it again without any condition.
            if (questionnaireActivity.allowFinish && !isInitial) {
                questionnaireActivity.allowFinish = false;
            }
            questionnaireActivity.getLogger().debug("Scale value {} selected for {} in {}", value, question.getQuestion(), SlidingScaleFragment.class.getSimpleName());
        }

    }

    /**
     * Show the selected slider value
     */
    private void showScaleText() {
        isSelectionMade = true;
        // INVISIBLE keeps the prompt's space in the layout, so the value text can take its turn
        // without shifting the layout.
        tapToSelectText.setVisibility(View.INVISIBLE);
        if (!question.getNumberProperties().isHideSelectedValue()) {
            scaleText.setVisibility(View.VISIBLE);
        }
        updateClearBtn();
        updateNavigation();
    }

    /**
     * Hide the slider value
     */
    private void hideScaleText() {
        // The flag is cleared first so that updateNavigation here, and any later updateClearBtn,
        // see no selection.
        isSelectionMade = false;
        tapToSelectText.setVisibility(View.VISIBLE);
        scaleText.setVisibility(View.INVISIBLE);
        updateNavigation();
    }

    /**
     * Set clear answer
     */
    private void setClear() {
        if(questionnaireActivity != null) {
            questionnaireActivity.allowFinish = false;
        }
        // The unselected answer is stored and the thumb moved before the text is hidden, so
        // isSelectionMade is already false when updateClearBtn greys the button. Resetting the
        // first touch and invalidating then redraws the bar.
        setAnswerNotSelected();
        hideScaleText();
        updateClearBtn();
        rangeBar.setFirstTouchEvent(false);
        rangeBar.invalidate();
    }

    /**
     * The answer list is not emptied. It holds one unselected entry with null fields, and
     * showScaleType's restore check treats that null answer as no selection.
     */
    private void setAnswerNotSelected() {
        rangeBar.setThumbIndicesRelative(0, 0);
        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.setAnswer(null);
        questionAnswer.setNumber(null);
        questionAnswer.setText(null);
        questionAnswer.setValue(null);
        questionAnswer.setSelected(false);

        List<QuestionAnswer> questionAnswerList = new ArrayList<>();
        questionAnswerList.add(questionAnswer);

        question.setAnswers(questionAnswerList);
    }
}
