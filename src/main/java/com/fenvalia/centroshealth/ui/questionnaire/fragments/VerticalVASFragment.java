/*
 * Shows one numeric questionnaire question as a vertical slider and stores the picked integer as
 * the question's answer. newInstance supplies the shared QuestionnaireHelper and a view-only flag.
 * onCreateView reads the current question's number properties to set label texts, range and ticks,
 * restores any saved answer, and leaves size- and position-dependent work for the first global
 * layout pass. Slider moves go through updateOnRightThumbIndex, which replaces the question's
 * answer list and refreshes the score text, clear button and navigation. Clearing stores a single
 * unselected answer instead. minValue, tickMarkStep and isSelectionMade are shared by the
 * value/index mapping and the button states.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberProperty;
import com.fenvalia.centroshealth.custom.AutoWidthTextView;
import com.fenvalia.centroshealth.enums.SlideLockTypeEnum;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.HtmlUtilsKt;
import com.fenvalia.centroshealth.utils.TextLineCountHelper;
import com.fenvalia.earlylook.R;
import com.edmodo.rangebar.VerticalRangeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Members used here but not declared, such as questionnaireHelper, questionnaireActivity,
 * isInitial and updateNavigation, come from QuestionnaireFragment.
 */
public class VerticalVASFragment extends QuestionnaireFragment {

    /**
     * Set only through newInstance; when true the slider is dimmed and disabled, the clear button
     * stays unclickable and the score box is never shown.
     */
    private boolean isOnlyView;
    private SlideLockTypeEnum scaleType;
    private VerticalRangeBar verticalRangeBar;
    /**
     * minValue and maxValue are parsed decimals truncated to int; labelsDefaultWidth is an
     * estimate made before layout; startLabelOptionalCalculatedWidth stays 0 unless the optional
     * start label is used.
     */
    private int maxValue,
            minValue, tickMarkStep
            , labelsDefaultWidth, displayWidth, startLabelOptionalCalculatedWidth;
    private TextView startLabel, endLabel, endLabelOptional, scoreText, questionTxt,
            valuePreviewLabelText, clearBtn, headerText;
    private AutoWidthTextView startLabelOptional;
    private Question question;
    /**
     * True after a slider move or a restored answer, false after clearing; it drives the clear
     * button and the score box.
     */
    private boolean isSelectionMade;
    private LinearLayout scoreBoxLayout;
    private ScrollView questionScrollContainer;

    public VerticalVASFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor, because onCreateView reads questionnaireHelper straight
     * away.
     */
    public static VerticalVASFragment newInstance(QuestionnaireHelper questionnaireHelper, boolean isOnlyView) {
        VerticalVASFragment scaleFragment = new VerticalVASFragment();
        scaleFragment.questionnaireHelper = questionnaireHelper;
        scaleFragment.isOnlyView = isOnlyView;
        return scaleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so it is ready when onCreateView estimates label widths through
        // getLabelsWidthBeforeDraw.
        displayWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.questionnaire_vertical_vas_layout, container, false);
        verticalRangeBar = view.findViewById(R.id.verticalRangeBar);
        questionTxt = view.findViewById(R.id.question);
        questionScrollContainer = view.findViewById(R.id.questionScrollContainer);
        clearBtn = view.findViewById(R.id.clearBtn);
        startLabel = view.findViewById(R.id.startLabel);
        startLabelOptional = view.findViewById(R.id.startLabelOptional);
        endLabel = view.findViewById(R.id.endLabel);
        endLabelOptional = view.findViewById(R.id.endLabelOptional);
        valuePreviewLabelText = view.findViewById(R.id.valuePreviewLabelText);
        // Hidden by default; setUpSliderValues shows it only when the preview text is non-empty.
        valuePreviewLabelText.setVisibility(View.GONE);
        scoreText = view.findViewById(R.id.scoreTextView);
        scoreBoxLayout = view.findViewById(R.id.scoreBoxLayout);
        headerText = view.findViewById(R.id.headerText);
        // Lets a long header scroll inside its own TextView.
        headerText.setMovementMethod(new ScrollingMovementMethod());

        clearBtn.setOnClickListener(v -> clearAction());
        if (isOnlyView) {
            verticalRangeBar.setAlpha(0.50f);
            verticalRangeBar.setFocusable(false);
            verticalRangeBar.setEnabled(false);
        }
        // The question must be fetched before applyNumberProperties, which reads its number
        // properties and sets the label texts that transformLongText measures below.
        question = questionnaireHelper.getCurrentQuestion();
        applyNumberProperties();
        question.setInFlow(true);
        setQuestionnaireTitle(questionTxt, question.getQuestion());

        // show saved answer.
        if (question.getAnswers().size() > 0) {
            // onResume checks whether this text is empty to decide whether to reset the answer.
            scoreText.setText(question.getAnswers().get(0).getAnswer());
        }

        // Runs before layout, so it works from the estimated label width, not from measured sizes.
        transformLongText();

        // Widths and screen positions are only valid after layout, so that work waits for the
        // first global layout. The listener then removes itself so it runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                 @Override
                                                                 public void onGlobalLayout() {
                                                                     updateView();
                                                                     view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                 }
                                                             }
        );

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // No answer text means no saved selection, so setClear puts the thumb at index 0 and
        // stores an unselected answer.
        if (TextUtils.isEmpty(scoreText.getText().toString())) {
            setClear();
        }
        clearBtn.setVisibility(question.isHideClearAnswerButton() ? View.INVISIBLE : View.VISIBLE);
        updateClearBtn();
        // Only the right thumb carries the value; the left thumb is always set to index 0.
        verticalRangeBar.setOnRangeBarChangeListener((bar, leftThumbIndex, rightThumbIndex) -> updateOnRightThumbIndex(rightThumbIndex));

        manageQuestionInformationViewsVisibility();
    }

    /**
     * Visibility is settled first so the positioning steps run against the views that will
     * actually be shown.
     */
    private void updateView() {
        manageQuestionInformationViewsVisibility();
        locateQuestionInformationViews();
        alignVerticalVASCenterWithTextCenter();
        postTransformLongText();
    }

    /**
     * The logging and the tap event need the host activity, so they are skipped when it is null;
     * clearing happens either way.
     */
    private void clearAction() {
        if (questionnaireActivity != null) {
            questionnaireActivity.getLogger().debug("{} button tapped of {} screen", clearBtn.getText(), VerticalVASFragment.class.getSimpleName());
            questionnaireActivity.createTapEvent("Clear");
        }

        setClear();
        manageQuestionInformationViewsVisibility();
    }

    /**
     * With no number properties, scaleType stays null and tickMarkStep keeps its default 0, so
     * getSelectedText returns null for any index. Integer.valueOf throws NumberFormatException on
     * a non-numeric step.
     */
    private void applyNumberProperties() {
        NumberProperty numberProperty = getNumberProperty();
        if (numberProperty != null) {
            scaleType = SlideLockTypeEnum.getEnum(numberProperty.getSliderLockType());
            tickMarkStep = Integer.valueOf(numberProperty.getTickMarkStep());
            setUpSliderValues(numberProperty);
            showScaleType(numberProperty);
            if (isHeaderTextVisible()) {
                headerText.setText(HtmlUtilsKt.convertTextFromHTML(question.getHeaderText(), getResources(), true));
                if (questionnaireActivity != null && isBorderVisible()) {
                    headerText.setBackground(questionnaireActivity.getDrawable(R.drawable.white_bg_with_border));
                    // Padding values are raw pixels, not density-scaled.
                    headerText.setPadding(10, 10, 10, 10);
                }
            }
        }
        verticalRangeBar.setTickMarkStep(tickMarkStep);
    }

    private void manageQuestionInformationViewsVisibility() {
        headerText.setVisibility(isHeaderTextVisible() ? View.VISIBLE : View.GONE);
        scoreBoxLayout.setVisibility(isDisplayScoreBox() ? View.VISIBLE : View.GONE);
    }

    private void locateQuestionInformationViews() {
        // hideSelectedValue also returns true when there are no number properties, so the score
        // box is then left alone.
        if (!hideSelectedValue()) {
            locateScoreBox();
        }
        locateQuestion();

        // The cast needs questionTxt's parent to hand out FrameLayout.LayoutParams, which holds
        // for a ScrollView parent; any other parent throws ClassCastException.
        FrameLayout.LayoutParams scrollViewParams = (FrameLayout.LayoutParams) questionTxt.getLayoutParams();
        if (isCenterQuestionText()) {
            scrollViewParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            scrollViewParams.gravity = Gravity.START;
        }
        questionTxt.setLayoutParams(scrollViewParams);
    }

    private void locateQuestion() {
        // Applies only when the selected value is hidden and centering is on. The container is
        // placed under the header, spans from the parent start to the header end, and its bottom
        // is tied to the slider's bottom. bottomToTop is unset so it cannot conflict with
        // bottomToBottom.
        if (hideSelectedValue() && isCenterQuestionText()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) questionScrollContainer.getLayoutParams();
            layoutParams.topToBottom = headerText.getId();
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = headerText.getId();//set end of question to end of headerText
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.bottomToBottom = verticalRangeBar.getId();
            questionScrollContainer.setLayoutParams(layoutParams);
            questionScrollContainer.requestLayout();
        }
    }

    private void locateScoreBox() {
        if (scoreLabelHorizontalCenteringRequired()) {
            LinearLayout.LayoutParams scoreBoxLayoutParams = (LinearLayout.LayoutParams) scoreBoxLayout.getLayoutParams();
            scoreBoxLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            scoreBoxLayout.setLayoutParams(scoreBoxLayoutParams);
        }
    }

    private boolean scoreLabelHorizontalCenteringRequired() {
        NumberProperty numberProperty = getNumberProperty();
        return numberProperty != null && numberProperty.isCenterPreviewLabelText();
    }

    private void alignVerticalVASCenterWithTextCenter() {
        //offset of a sixth of the slider width
        float offset = -verticalRangeBar.getWidth() / 6.f;

        //move to the center (give more space to labels)
        verticalRangeBar.setTranslationX(AppUtils.isRtl() ? -offset : offset);
    }

    /**
     * set optional labels widths and visibility
     */
    private void transformLongText() {
        // Example: a 1080 px display with margin_twenty at 40 px and margin_ten at 20 px gives
        // (1080 - 80 - 20) / 3 = 326 px per label.
        labelsDefaultWidth = getLabelsWidthBeforeDraw();//approximate label width, use it instead of measures as not ready at this moment
        int endLabelLinesCount = TextLineCountHelper.getLinesCount(String.valueOf(endLabel.getText()), labelsDefaultWidth, endLabel.getPaint());

        // if label-text for more than 2 lines then switch to optional label (which is designed fall back for this case)
        if (!(endLabelLinesCount > 2)) {
            endLabel.setVisibility(View.VISIBLE);
            endLabelOptional.setVisibility(View.GONE);
        } else {
            endLabel.setVisibility(View.INVISIBLE);
            endLabelOptional.setVisibility(View.VISIBLE);
        }
        int startLabelLinesCount = TextLineCountHelper.getLinesCount(String.valueOf(startLabel.getText()), labelsDefaultWidth, startLabel.getPaint());

        if (!(startLabelLinesCount > 2)) {
            startLabel.setVisibility(View.VISIBLE);
            startLabelOptional.setVisibility(View.GONE);
        } else {
            startLabel.setVisibility(View.INVISIBLE);
            startLabelOptional.setVisibility(View.VISIBLE);
            // The returned width is kept so postTransformLongText can centre the optional label on
            // the regular one.
            startLabelOptionalCalculatedWidth = startLabelOptional.autoSetWidth(3, labelsDefaultWidth, displayWidth);
        }
    }

    /**
     * do shift when width of label is changed
     */
    private void postTransformLongText() {
        // Half of margin_twenty is the cap for both the vertical shift and the forward horizontal
        // shift.
        int defaultVerticalShift = getResources().getDimensionPixelSize(R.dimen.margin_twenty) / 2;

        int[] startLabelLocation = new int[2];
        startLabel.getLocationOnScreen(startLabelLocation);
        int startLabelX = startLabelLocation[0];
        int startLabelY = startLabelLocation[1];

        int[] startLabelOptionalLocation = new int[2];
        startLabelOptional.getLocationOnScreen(startLabelOptionalLocation);
        int startLabelOptionalX = startLabelOptionalLocation[0];
        int startLabelOptionalY = startLabelOptionalLocation[1];

        //shifting vertically
        int verticalDistance = startLabelY - startLabelOptionalY;
        // Only when the optional label sits higher on screen than the regular one is it moved down
        // by the gap, capped. Example: a 30 px gap with a 20 px cap moves it 20 px.
        if (verticalDistance > 0) {
            startLabelOptional.setTranslationY(Math.min(verticalDistance, defaultVerticalShift));
        }

        //shifting horizontally
        int rtlMultiplier = AppUtils.isRtl() ? -1 : 1;

        // The regular label's centre uses the estimated default width, and the optional label's
        // centre uses its computed width. The result is how far the optional label must move to
        // share that centre.
        int delta = (startLabelX + labelsDefaultWidth / 2) - (startLabelOptionalX + (startLabelOptionalCalculatedWidth / 2));
        // Multiplying by the RTL sign turns the screen delta into a shift along the reading
        // direction. Only a forward shift is capped; a backward one is applied in full. Example
        // LTR: delta 35 with cap 20 gives 20, and delta -50 stays -50. RTL: delta -35 becomes 35,
        // is capped to 20, and maps back to -20.
        int desiredShift = delta * rtlMultiplier;
        if (desiredShift > 0) {
            desiredShift = Math.min(desiredShift, defaultVerticalShift);//do not allow to shift bigger than static amount
        }
        desiredShift = desiredShift * rtlMultiplier;
        startLabelOptional.setTranslationX(desiredShift);
    }

    private int getLabelsWidthBeforeDraw() {
        int marginTwenty = getResources().getDimensionPixelSize(R.dimen.margin_twenty);
        int marginTen = getResources().getDimensionPixelSize(R.dimen.margin_ten);
        // Two outer margins and one inner margin are taken off the display width before dividing
        // it by three.
        return (displayWidth - 2 * marginTwenty - marginTen) / 3;//approximate label width, use instead of measures as not ready at this moment
    }

    private void setUpSliderValues(NumberProperty decimalProperty) {
        // The int cast truncates toward zero, so "3.7" gives 3 and "-2.5" gives -2. A null or
        // non-numeric string throws.
        minValue = (int) Double.parseDouble(decimalProperty.getDecimalMinValue());
        maxValue = (int) Double.parseDouble(decimalProperty.getDecimalMaxValue());

        String startLabelText;
        String endLabelText;
        // A reversed orientation swaps the label texts; showScaleType also flips the slider itself
        // to match.
        if (decimalProperty.isReverseScaleOrientation()) {
            startLabelText = decimalProperty.getMaxLabelText();
            endLabelText = decimalProperty.getMinLabelText();
        } else {
            startLabelText = decimalProperty.getMinLabelText();
            endLabelText = decimalProperty.getMaxLabelText();
        }
        startLabel.setText(startLabelText);
        startLabelOptional.setText(startLabelText);
        endLabel.setText(endLabelText);
        endLabelOptional.setText(endLabelText);

        String valuePreviewText = decimalProperty.getValuePreviewLabelText();
        if (!TextUtils.isEmpty(valuePreviewText)) {
            valuePreviewLabelText.setVisibility(View.VISIBLE);
            // Uses the compact HTML mode on API 24 and above, and the single-argument form on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                valuePreviewLabelText.setText(Html.fromHtml(valuePreviewText, Html.FROM_HTML_MODE_COMPACT));
            } else {
                valuePreviewLabelText.setText(Html.fromHtml(valuePreviewText));
            }
        }

        verticalRangeBar.setDisplayTensMarkings(decimalProperty.isDisplayTensMarkings());
    }

    private void showScaleType(NumberProperty decimalProperty) {
        // An unrecognised lock type leaves the slider without a tick count or thumb setup.
        if (scaleType != null) {
            if (decimalProperty.isReverseScaleOrientation()) {
                verticalRangeBar.flipVertically();
            }

            String selectedText = null;

            // checking for saved answer.
            if (question.getAnswers().isEmpty() || TextUtils.isEmpty(question.getAnswers().get(0).getAnswer())
                    || question.getAnswers().get(0).getAnswer().isEmpty()) {
                selectedText = null;
            } else {
                selectedText = question.getAnswers().get(0).getAnswer();
            }

            int ticks;
            // Only WHOLE scales with step 1 or 10 are set up, with one tick per integer value.
            // Example: min 0 and max 10 give 11 ticks.
            if (scaleType == SlideLockTypeEnum.WHOLE) {
                ticks = getTotalRange();
                if (tickMarkStep == 1 || tickMarkStep == 10) {
                    verticalRangeBar.setTickCount(ticks + 1);

                    if (!TextUtils.isEmpty(selectedText)) {
                        // Set before the thumb is moved to a restored value; setClear sets it back
                        // to false.
                        verticalRangeBar.setFirstTouchEvent(true);
                        int selectedIndex = getSelectedIndicesFromText(selectedText);
                        verticalRangeBar.setThumbIndices(0, selectedIndex);
                        // A restored value goes through the same path as a live move, which
                        // rewrites the answer list and marks a selection as made.
                        updateOnRightThumbIndex(selectedIndex);
                    } else {
                        verticalRangeBar.setThumbIndices(0, 0);
                    }
                }
            }
        }
    }

    private void updateOnRightThumbIndex(int thumbIndexRight) {
        setAnswerSelected(getSelectedText(thumbIndexRight));
        if (questionnaireActivity != null)
            questionnaireActivity.allowFinish = false;
        updateClearBtn();
        showScaleText();
        manageQuestionInformationViewsVisibility();
    }

    private void showScaleText() {
        isSelectionMade = true;
        scoreText.setVisibility(View.VISIBLE);
        updateClearBtn();
        updateNavigation();
    }

    private void hideScaleText() {
        isSelectionMade = false;
        scoreText.setVisibility(View.INVISIBLE);
        updateNavigation();
    }

    /**
     * The button is greyed and unclickable with no selection or in view-only mode, and blue and
     * clickable otherwise.
     */
    private void updateClearBtn() {
        if (!isSelectionMade || isOnlyView) {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
        } else {
            clearBtn.setClickable(true);
            clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
        }

        // if current question is first and only question to be displayed, then update navigation buttons to display exit questionnaire button.
        if (questionnaireHelper.getQuestionsSize() == 1) {
            isInitial = false;
            updateNavigation();
        }
    }

    private String getSelectedText(int rightIndex) {
        // only steps of 1 and 10 map the right thumb index to a value
        if (tickMarkStep == 1 || tickMarkStep == 10) {
            // Index to value: with min -5, index 7 gives "2".
            return (String.valueOf(minValue + rightIndex));
        }
        return null;
    }

    /**
     * The inverse of getSelectedText. The stored text is parsed as a float and rounded, so "7.6"
     * with min 0 gives index 8. The min and max special cases return the same numbers as
     * selectedValue - minValue. Any other step yields index 0.
     */
    private int getSelectedIndicesFromText(String selectedText) {
        if (tickMarkStep == 1) {
            int totalRange = getTotalRange();
            int selectedValue = Math.round(Float.parseFloat(selectedText));
            if (selectedValue == minValue) {
                return 0;
            } else if (selectedValue == maxValue) {
                return totalRange;
            }

            return selectedValue - minValue;
        } else if (tickMarkStep == 10) {
            int selectedValue = Math.round(Float.parseFloat(selectedText));
            if (selectedValue == minValue) {
                return 0;
            } else if (selectedValue == maxValue) {
                // Returns getTotalRange() for the top of the scale.
                return getTotalRange();
            }
            return selectedValue - minValue;
        }
        return 0;
    }

    /**
     * Replaces the question's answers with one entry whose answer, number, text and value are all
     * the selected text.
     */
    private void setAnswerSelected(String selectedText) {
        scoreText.setText(selectedText);

        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.setAnswer(selectedText);
        questionAnswer.setNumber(selectedText);
        questionAnswer.setText(selectedText);
        questionAnswer.setValue(selectedText);
        questionAnswer.setSelected(true);

        List<QuestionAnswer> answers = new ArrayList<>();
        answers.add(questionAnswer);
        question.setAnswers(answers);

        if (questionnaireActivity != null) {
            // allowFinish is only touched when it is set and the screen is not in its initial
            // state.
            if (questionnaireActivity.allowFinish && !isInitial) {
                questionnaireActivity.allowFinish = false;
            }
            questionnaireActivity.getLogger().debug("Scale value {} selected for {} in {}", selectedText, question.getQuestion(), VerticalVASFragment.class.getSimpleName());
        }
    }

    private int getTotalRange() {
        // Both branches equal maxValue - minValue: min -5 and max 5 give 10, and min 2 and max 8
        // give 6.
        return minValue < 0 ? (-minValue + maxValue) : (maxValue - minValue);
    }

    /**
     * Order matters: the answer and thumb are reset first, then the score text is hidden and
     * isSelectionMade cleared, so updateClearBtn sees no selection. invalidate redraws the slider.
     */
    private void setClear() {
        if (questionnaireActivity != null)
            questionnaireActivity.allowFinish = false;
        setAnswerNotSelected();
        hideScaleText();
        updateClearBtn();
        verticalRangeBar.setFirstTouchEvent(false);
        verticalRangeBar.invalidate();
    }

    private void setAnswerNotSelected() {
        // Index 0 corresponds to minValue in getSelectedText.
        verticalRangeBar.setThumbIndices(0, 0);

        // Stores one entry with null fields marked unselected, not an empty list, so the question
        // still holds exactly one answer.
        QuestionAnswer questionAnswer = new QuestionAnswer();
        questionAnswer.setAnswer(null);
        questionAnswer.setNumber(null);
        questionAnswer.setText(null);
        questionAnswer.setValue(null);
        questionAnswer.setSelected(false);

        List<QuestionAnswer> answers = new ArrayList<>();
        answers.add(questionAnswer);
        question.setAnswers(answers);
        scoreText.setText(null);
    }

    /**
     * Returns null until the question is set in onCreateView.
     */
    private NumberProperty getNumberProperty() {
        if (question != null) {
            return question.getNumberProperties();
        }
        return null;
    }

    private boolean isHeaderTextVisible() {
        return !TextUtils.isEmpty(question.getHeaderText());
    }

    private boolean isBorderVisible() {
        return question.isShowHeaderBorder();
    }

    private boolean isCenterQuestionText() {
        NumberProperty numberProperty = getNumberProperty();
        if (numberProperty != null) {
            return numberProperty.isVerticallyCenterQuestionText();
        }
        return false;
    }

    private boolean isDisplayScoreBox() {
        // The score box is shown only after a selection, in editable mode, and when the properties
        // do not hide the value.
        return isSelectionMade && !isOnlyView && !hideSelectedValue();
    }

    private boolean hideSelectedValue() {
        NumberProperty numberProperty = getNumberProperty();
        if (numberProperty != null) {
            return numberProperty.isHideSelectedValue();
        }
        // Missing number properties are treated as a hidden selected value.
        return true;
    }

}
