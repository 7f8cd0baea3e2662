/*
 * Lets the user answer a date, time or date-time question through a picker dialog, checks the pick
 * against edit checks, and stores it as the question's single answer. onResume loads the current
 * question from the shared helper, works out the latest allowed moment and shows any saved answer.
 * Tapping the answer text opens the matching dialog, whose done button builds a container and
 * passes it to onDateSelected, which validates, stores or rejects, refreshes the buttons and
 * dismisses the dialog. validate re-checks a stored answer when the user leaves the question and
 * clears it if it fails. The date and time picker fields are shared between the dialog builders
 * and the cap helpers, so the caps act on whichever pickers the dialogs last created.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.questionproperty.DateProperty;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireMenuState;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckDataProvider;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckErrorDialog;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckHistoryModeListener;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckHistoryModeValidator;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckValidator;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.ValidationResult;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a date, time or date-time picker dialog, depending on
 * what the question's DateProperty asks to show.
 */

public class DatePickerFragment extends QuestionnaireFragment implements EditCheckHistoryModeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatePickerFragment.class);
    private static final String TAG = DatePickerFragment.class.getSimpleName();

    private TextView questionTxt, answerTxt, clearBtn, answerLbl;
    private DatePicker datePicker;
    /**
     * Null until a date-time or time dialog has been built; the max-time helpers skip it while it
     * is null.
     */
    private RangedTimePicker timePicker;
    private Button doneBtn;
    private Dialog pickerDialog;

    private DateProperty dateProperty;
    private Question question;
    /**
     * Upper bound for picked values when future dates are disallowed. It is recomputed on each
     * resume.
     */
    private DateTime maxAllowedDateTime;
    /**
     * When true, no click listeners are attached and the clear button stays disabled, so the
     * screen is read-only.
     */
    private boolean isOnlyView = false;
    private EditCheckValidator editCheckValidator;
    private boolean disallowFutureDate;
    private InputMethodManager imm = null;

    /**
     * Puts the helper, validator and read-only flag straight into fields rather than into a
     * Bundle. All three are read later in onResume, validation and dialog setup.
     */
    public static DatePickerFragment newInstance(
            final QuestionnaireHelper helper, final EditCheckValidator editCheckValidator, boolean isOnlyView) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.questionnaireHelper = helper;
        fragment.editCheckValidator = editCheckValidator;
        fragment.isOnlyView = isOnlyView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (questionnaireActivity != null) {
            // Keeps the soft keyboard hidden when the screen opens, because answers come only from
            // the picker dialogs.
            questionnaireActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        View root = inflater.inflate(R.layout.questionnaire_date_picker, container, false);
        questionTxt = (TextView) root.findViewById(R.id.question);
        answerTxt = (TextView) root.findViewById(R.id.datePicker);
        answerLbl = (TextView) root.findViewById(R.id.title);
        clearBtn = (TextView) root.findViewById(R.id.clearBtn);

        // In read-only mode the clear button gets no listener.
        if (!isOnlyView) {
            clearBtn.setOnClickListener(view -> {
                LOGGER.debug("{} button tapped of {} screen", clearBtn.getText(), TAG);
                setClear();
            });
        }
        if (questionnaireActivity != null) {
            // Kept so onDateSelected can hide the keyboard when it dismisses a picker dialog.
            imm = (InputMethodManager) questionnaireActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the question on every resume, so the cap and the displayed answer follow the
        // helper's current question.
        question = questionnaireHelper.getCurrentQuestion();
        dateProperty = question.getDateProperties();
        question.setInFlow(true);
        final DateTime maxDateForDevice = questionnaireHelper.getCompletedDate();
        // Example: with no completed date and a device time of 14:30 today, picks are capped at
        // today 14:30. With a completed questionnaire, the cap is its completion moment instead.
        maxAllowedDateTime = maxDateForDevice == null ? DateUtils.getCurrentDeviceDateTime() : maxDateForDevice;
        // A null date property means no future-date restriction.
        disallowFutureDate = dateProperty != null && dateProperty.isDisallowFutureDate();

        setQuestionnaireTitle(questionTxt, question.getQuestion());

        List<QuestionAnswer> answer = question.getAnswers();
        // Only the first answer is displayed. Its format follows the same show-date and show-time
        // flags that choose the dialog.
        if (!answer.isEmpty() && dateProperty != null && answer.get(0) != null) {
            DateTime answeredDate = answer.get(0).getDate();
            if (answeredDate != null) {
                if (dateProperty.shouldShowDate() && dateProperty.shouldShowTime()) {
                    // Date-time answers show the time on the first line and the date on the
                    // second. showDateTimeDialog depends on this order when it splits the text.
                    answerTxt.setText(String.format("%s\n%s", DateUtils.getAnsweredTimeForDisplay(answeredDate), DateUtils.getDateString(getContext(), answeredDate)));
                } else if (dateProperty.shouldShowDate()) {
                    answerTxt.setText(DateUtils.getDateString(getContext(), answeredDate));
                } else if (dateProperty.shouldShowTime()) {
                    answerTxt.setText(DateUtils.getAnsweredTimeForDisplay(answeredDate));
                }
            }
        }

        if (!isOnlyView) {
            answerTxt.setOnClickListener(view -> {
                LOGGER.debug("{} button tapped of {} screen", answerTxt.getText(), TAG);
                showPickerDialog(dateProperty);
            });
        }

        // The header and the clear button can each be hidden per question.
        answerLbl.setVisibility(question.isHideAnswerHeader() ? View.GONE : View.VISIBLE);
        clearBtn.setVisibility(question.isHideClearAnswerButton() ? View.GONE : View.VISIBLE);

        updateClearBtn();
        updateNavigation();
    }

    @Override
    public boolean validate() {
        if (!question.getAnswers().isEmpty()) {
            EditCheckHistoryModeValidator historyValidator = new EditCheckHistoryModeValidator(
                    question, questionnaireHelper.getCurrentQuestionnaire(), questionnaireHelper.getCompletedDate());

            ValidationResult validationResults = historyValidator.validate();

            final List<String> errors = validationResults.getErrors();
            if (!validationResults.getErrors().isEmpty()) {
                // Clear answers
                setClear();

                showEditCheckErrorDialog(errors.get(errors.size() - 1));
                // Prevent moving further.
                return false;
            }
        }
        return true;
    }

    private void setClear() {
        // Empties both the displayed text and the helper's answers, so the refreshes below see the
        // empty state.
        answerTxt.setText("");
        questionnaireHelper.clearCurrentQuestionAnswers();
        if (questionnaireActivity != null) {
            // Resets the activity's allowFinish flag; onDateSelected resets it the same way when
            // it sets an answer.
            questionnaireActivity.allowFinish = false;
        }
        // Disable clear button objects
        updateClearBtn();
        updateNavigation();
    }

    // If answer is selected enable clear button
    private void updateClearBtn() {
        // Disabled (gray and not clickable) when there is no answer, when the first answer has no
        // date, or in read-only mode. Otherwise it is enabled in blue.
        if (questionnaireHelper.getCurrentQuestionAnswers().size() == 0 ||
                questionnaireHelper.getCurrentQuestionAnswers().get(0).getDate() == null || isOnlyView) {
            clearBtn.setClickable(false);
            clearBtn.setTextColor(getResources().getColor(R.color.light_gray));
            return;
        }
        // Enable clear button objects
        clearBtn.setClickable(true);
        clearBtn.setTextColor(getResources().getColor(R.color.centros_blue));
    }

    /**
     * Matches the picker's 12/24-hour mode to the device setting and moves the hour to the current
     * local hour. The minute keeps the picker's own value.
     */
    private void setTimeFormatForTimePicker() {
        if (questionnaireActivity != null) {
            if (android.text.format.DateFormat.is24HourFormat(questionnaireActivity)) {
                this.timePicker.setIs24HourView(Boolean.TRUE);
            } else {
                this.timePicker.setIs24HourView(Boolean.FALSE);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            sdf.setTimeZone(TimeZone.getDefault());
            String currentHour = sdf.format(System.currentTimeMillis());

            // An HH:mm string always starts with two hour digits; for example, "09:05" gives 9.
            final int hour24 = Integer.parseInt(currentHour.substring(0, 2));
            this.timePicker.setCurrentHour(hour24);
            this.timePicker.setCurrentMinute(this.timePicker.getCurrentMinute());
        }
    }

    private void showPickerDialog(final DateProperty dateProperty) {
        // With no date property no dialog opens. If the property asks for neither date nor time,
        // none of the branches below matches either.
        if (dateProperty == null || questionnaireActivity == null) {
            return;
        }

        if (dateProperty.shouldShowDate() && dateProperty.shouldShowTime()) {
            showDateTimeDialog();
        } else if (dateProperty.shouldShowDate()) {
            showDateDialog();
        } else if (dateProperty.shouldShowTime()) {
            showTimeDialog();
        }
    }

    private void showDateTimeDialog() {
        pickerDialog = new Dialog(questionnaireActivity);
        pickerDialog.setContentView(R.layout.date_time_picker);
        pickerDialog.setTitle(getString(R.string.answer));
        datePicker = (DatePicker) pickerDialog.findViewById(R.id.datePickerDialog);
        timePicker = (RangedTimePicker) pickerDialog.findViewById(R.id.timePickerDialog);
        doneBtn = (Button) pickerDialog.findViewById(R.id.doneBtn);

        // Called before any saved answer is read, so the saved time below overrides the
        // current-hour default.
        setTimeFormatForTimePicker();
        AbstractDateTime date;

        // A saved answer is recovered in two parts. The time comes from parsing the first display
        // line with the device's native time pattern. The date comes from the stored answer,
        // converted from GMT to device time.
        if (!TextUtils.isEmpty(answerTxt.getText().toString())) {
            // Example: a first line of "2:15 PM" is parsed by a 12-hour native pattern as 14:15.
            String answeredDate = answerTxt.getText().toString().split("\\n")[0];
            DateTimeFormatter format = DateTimeFormat.forPattern(DateUtils.getNativeTimeFormat(getContext()).toPattern());
            LocalTime time = format.parseLocalTime(answeredDate);
            timePicker.setCurrentHour(time.getHourOfDay());
            timePicker.setCurrentMinute(time.getMinuteOfHour());
            date = DateUtils.getDeviceTimeFromGMTTime(question.getAnswers().get(0).getDate());
        } else {
            date = DateUtils.getCurrentDeviceDateTime();
        }

        // Joda months run from 1 to 12 and DatePicker months from 0 to 11. January goes in as 0,
        // and the change listener adds 1 back before calling onDateChanged.
        datePicker.init(date.getYear(), convertJodaMonthToDatePicker(date.getMonthOfYear()), date.getDayOfMonth(),
                (view, year, monthOfYear, dayOfMonth) -> onDateChanged(year, convertDatePickerMonthToJoda(monthOfYear), dayOfMonth));
        // Runs after init so the max date applies to the picker as initialised. The time cap
        // follows the initialised day, so an earlier day keeps its full range.
        if (disallowFutureDate) {
            setDatePickerMaxTime();
        }
        // Applies the time cap for the starting day directly; later day changes reach
        // onDateChanged through the listener.
        onDateChanged(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());

        doneBtn.setOnClickListener(view -> {
            // The month is passed in DatePicker's zero-based form, and DateTimeContainer adds 1.
            // Seconds and milliseconds are zeroed, so the answer holds whole minutes.
            final DateTimeContainer.Builder builder = DateTimeContainer.Builder.aDateTimeContainer();
            builder.year(datePicker.getYear());
            builder.month(datePicker.getMonth());
            builder.dayOfMonth(datePicker.getDayOfMonth());
            builder.hour(timePicker.getCurrentHour());
            builder.minute(timePicker.getCurrentMinute());
            builder.second(0);
            builder.millisecond(0);
            onDateSelected(builder.build());
        });

        pickerDialog.show();
    }

    private void showDateDialog() {

        pickerDialog = new Dialog(questionnaireActivity);
        pickerDialog.setContentView(R.layout.date_picker);
        pickerDialog.setTitle(getString(R.string.answer));
        datePicker = (DatePicker) pickerDialog.findViewById(R.id.datePickerDialog);
        doneBtn = (Button) pickerDialog.findViewById(R.id.doneBtn);

        // Sets the max date on the new picker. The time cap in this helper acts only if a time
        // picker is non-null.
        disallowFutureDate();

        // When an answer is saved, it presets the picker after the cap has been applied.
        if (!TextUtils.isEmpty(answerTxt.getText())) {
            final AbstractDateTime datePickerDate = DateUtils.getDeviceTimeFromGMTTime(question.getAnswers().get(0).getDate());
            datePicker.updateDate(datePickerDate.getYear(), convertJodaMonthToDatePicker(datePickerDate.getMonthOfYear()), datePickerDate.getDayOfMonth());
        }

        doneBtn.setOnClickListener(view -> {
            final DateContainer.Builder builder = DateContainer.Builder.aDateContainer();
            builder.year(datePicker.getYear());
            builder.month(datePicker.getMonth());
            builder.dayOfMonth(datePicker.getDayOfMonth());
            onDateSelected(builder.build());
        });

        pickerDialog.show();
    }

    private void showTimeDialog() {

        pickerDialog = new Dialog(questionnaireActivity);
        pickerDialog.setContentView(R.layout.time_picker);
        pickerDialog.setTitle(getString(R.string.answer));
        timePicker = (RangedTimePicker) pickerDialog.findViewById(R.id.timePickerDialog);
        doneBtn = (Button) pickerDialog.findViewById(R.id.doneBtn);

        // With future dates disallowed, the time is capped at the max allowed hour and minute,
        // whatever the day.
        disallowFutureDate();
        // Sets the current hour after the cap; a saved answer's time below then overrides it when
        // present.
        setTimeFormatForTimePicker();

        if (!TextUtils.isEmpty(answerTxt.getText())) {
            // The stored GMT value is shifted to device time before its hour and minute are shown.
            final AbstractDateTime temp = DateUtils.getDeviceTimeFromGMTTime(questionnaireHelper.getCurrentQuestionAnswers().get(0).getDate());
            timePicker.setCurrentHour(temp.getHourOfDay());
            timePicker.setCurrentMinute(temp.getMinuteOfHour());
        }

        doneBtn.setOnClickListener(view -> {
            final TimeContainer.Builder builder = TimeContainer.Builder.aTimeContainer();
            builder.hour(timePicker.getCurrentHour());
            builder.minute(timePicker.getCurrentMinute());
            builder.second(0);
            builder.millisecond(0);
            onDateSelected(builder.build());
        });

        pickerDialog.show();
    }

    private void disallowFutureDate() {
        // Applies both caps at once: the date picker's max date, and the time picker's max at the
        // allowed moment's hour and minute.
        if (disallowFutureDate) {
            setDatePickerMaxTime();
            setTimePickerMaxTime(maxAllowedDateTime.getHourOfDay(), maxAllowedDateTime.getMinuteOfHour());
        }
    }

    /**
     * Expects a one-based month. A day before the max allowed day gets the full range up to 23:59.
     * The max day itself, or any later day, is capped at the allowed hour and minute. Example:
     * with a cap of 14:30 today, yesterday allows up to 23:59 and today up to 14:30.
     */
    private void onDateChanged(final int year, final int month, final int day) {
        if (disallowFutureDate) {
            if (isBeforeMaxAllowedDate(year, month, day)) {
                setTimePickerMaxTime(23, 59);
            } else {
                setTimePickerMaxTime(maxAllowedDateTime.getHourOfDay(), maxAllowedDateTime.getMinuteOfHour());
            }
        }
    }

    private boolean isBeforeMaxAllowedDate(final int year, final int month, final int day) {
        // Both sides are truncated to midnight in the default zone, so only the calendar day is
        // compared.
        DateTime selected = new DateTime(year, month, day, 0, 0);
        DateTime current = new DateTime(maxAllowedDateTime.getYear(), maxAllowedDateTime.getMonthOfYear(), maxAllowedDateTime.getDayOfMonth(), 0, 0);
        return selected.isBefore(current);
    }

    private void setDatePickerMaxTime() {
        if (datePicker != null) {
            datePicker.setMaxDate(maxAllowedDateTime.getMillis());
        }
    }

    private void setTimePickerMaxTime(int hour, int minute) {
        if (timePicker != null) {
            timePicker.setMaxTime(hour, minute);
        }
    }

    private void setAnswer(DateTime date, String dateString) {
        // Replaces any earlier answers with exactly one selected answer. It holds the date, the
        // display string and, when the formatter returns one, an ISO text.
        questionnaireHelper.clearCurrentQuestionAnswers();

        QuestionAnswer answer = new QuestionAnswer();
        answer.setDate(date);
        answer.setAnswer(dateString);
        answer.setSelected(true);
        final String isoAnswer = IsoDateFormatter.INSTANCE.getIsoAnswer(dateProperty, date);
        if (isoAnswer != null) {
            answer.setText(isoAnswer);
        }
        List<QuestionAnswer> answerList = new ArrayList<>(1);
        answerList.add(answer);
        question.setAnswers(answerList);
    }

    /**
     * Shared finishing step for all three dialogs' done buttons.
     */
    private void onDateSelected(final BaseDateContainer dateContainer) {
        if (questionnaireActivity == null) {
            return;
        }

        if (doneBtn != null) {
            LOGGER.debug("{} button tapped of {} screen", doneBtn.getText(), TAG);
        }

        if (questionnaireActivity != null) {
            questionnaireActivity.updateOptionsMenu(QuestionnaireMenuState.NONE);
        }

        DateTime date = dateContainer.getAnsweredDate();
        String dateStr = dateContainer.getAnsweredString();

        // Validation runs before storing. An error is shown if there is one, otherwise a warning.
        // Only errors block saving, so a result with warnings only still stores the answer.
        ValidationResult validationResult = getEditChecksValidationResults(date);
        handleEditChecksValidationResult(validationResult);
        if (!isEditChecksBlocking(validationResult)) {
            // An empty display string leaves the answer text and allowFinish untouched, but the
            // answer is still stored.
            if (!TextUtils.isEmpty(dateStr)) {
                answerTxt.setText(dateStr);
                questionnaireActivity.allowFinish = false;
            }
            // In history mode, storing a new answer turns off summaryEnabled.
            if (questionnaireActivity.isHistory) {
                questionnaireActivity.summaryEnabled = false;
            }
            setAnswer(date, dateStr);
        }

        // Runs whether or not the answer was stored, so a blocked pick still refreshes the
        // buttons.
        updateClearBtn();
        updateNavigation();

        View view = getRootView();
        // The dialog closes only while the fragment still has a view; otherwise it stays open.
        if (pickerDialog != null && pickerDialog.isShowing() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            pickerDialog.dismiss();
        }
    }

    private ValidationResult getEditChecksValidationResults(final DateTime date) {
        // Builds a fresh data provider for each check from the helper's current question,
        // questionnaire and completed date.
        return editCheckValidator.validate(
                date, new EditCheckDataProvider(questionnaireHelper.getCurrentQuestion(),
                        questionnaireHelper.getCurrentQuestionnaire(), questionnaireHelper.getCompletedDate()));
    }


    private boolean isEditChecksBlocking(final ValidationResult validationResult) {
        // A result blocks only when it is invalid and has at least one error. An invalid result
        // with only warnings does not block.
        return !validationResult.getValid() && validationResult.getErrors().size() > 0;
    }


    private void handleEditChecksValidationResult(final ValidationResult validationResult) {
        // Shows at most one dialog: the last error if there is any, otherwise the last warning. A
        // valid result shows nothing.
        if (!validationResult.getValid()) {
            final List<String> warnings = validationResult.getWarnings();
            final List<String> errors = validationResult.getErrors();
            if (!errors.isEmpty()) {
                showEditCheckErrorDialog(errors.get(errors.size() - 1));
            } else if (!warnings.isEmpty()) {
                // Show warning
                showEditCheckErrorDialog(warnings.get(warnings.size() - 1));
            }
        }
    }

    private void showEditCheckErrorDialog(final String errorMessage) {
        FragmentManager fm = getFragmentManager();
        // Without a fragment manager the message is not shown.
        if (fm != null) {
            final EditCheckErrorDialog errorDialog = EditCheckErrorDialog.Companion.newInstance(errorMessage);
            errorDialog.show(fm, "DatePicker");
        }
    }

    private View getRootView() {
        // Returns the window's root view, or null when the fragment has no view.
        View view = getView();
        return view == null ? null : view.getRootView();
    }

    private int convertDatePickerMonthToJoda(final int month) {
        // DatePicker months are zero-based and Joda's are one-based; for example, 11 becomes 12
        // for December.
        return month + 1;
    }

    private int convertJodaMonthToDatePicker(final int month) {
        // The inverse conversion; for example, Joda's 1 for January becomes 0 for DatePicker.
        return month - 1;
    }
}
