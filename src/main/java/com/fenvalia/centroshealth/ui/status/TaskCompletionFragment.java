/*
 * Shows task adherence for the current study as a gauge needle and a rounded percentage, over the
 * whole study, the last 30 days or the last 7 days. Each radio button carries a
 * StudyCompletionListener that holds its StudyRange. A tap loads that range's adherence, applies
 * it, sends an analytics tap event and remembers the range. onResume reloads the remembered range,
 * which starts as the full study when the view is created. Tapping the gauge asks the host to
 * switch to the task history screen, so the host must be a CentrosHomeActivity that also
 * implements FragmentChangeListener.
 */
package com.fenvalia.centroshealth.ui.status;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.custom.GaugeView;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import java.text.NumberFormat;

import org.slf4j.Logger;

public class TaskCompletionFragment extends BaseFragment {

    private static final String TAG = TaskCompletionFragment.class.getSimpleName();
    private GaugeView adherenceGaugeView;
    private TextView completionPercentTxtView;
    /**
     * Range last chosen, reloaded on each resume; onCreateView sets it to the full-study range, so
     * it is null only before the view exists.
     */
    private StudyRange currentStudyRange;

    public static TaskCompletionFragment newInstance() {
        return new TaskCompletionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_task_completion, container, false);

        adherenceGaugeView = rootView.findViewById(R.id.gauge);
        adherenceGaugeView.setOuterRadiusRatio(0.75f);
        adherenceGaugeView.setInnerRadiusRatio(0.35f);
        completionPercentTxtView = rootView.findViewById(R.id.completion_percent);


        RadioButton fullStudyButton = rootView.findViewById(R.id.full_study);
        RadioButton monthStudyButton = rootView.findViewById(R.id.one_month);
        RadioButton weekButton = rootView.findViewById(R.id.one_week);

        // clicking on gauge details view will display tasks history fragment
        adherenceGaugeView.setOnClickListener(view -> {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                ((CentrosHomeActivity) fragmentActivity).getLogger().debug("{} view tapped of {} screen", getResources().getResourceEntryName(view.getId()), TAG);
                // The history screen is requested by handing an intent action to the host's
                // changeFragment, not by starting an activity.
                Intent intent = new Intent(IntentEnum.ACTION_TASK_HISTORY.getActionString());
                ((FragmentChangeListener) fragmentActivity).changeFragment(intent);
            }
        });

        // set a click listener to be called when a view is clicked
        StudyRange fullStudyRange = new StudyRange(Integer.MAX_VALUE / 100);
        // The full-study range is Integer.MAX_VALUE / 100 = 21474836 days. Subtracting that from
        // today lands long before any baseline, so the Math.max in StudyRange picks the study
        // start instead.
        fullStudyButton.setOnClickListener(new StudyCompletionListener(fullStudyRange, "View - Full Study"));

        StudyRange monthStudyRange = new StudyRange(30);
        monthStudyButton.setOnClickListener(new StudyCompletionListener(monthStudyRange, "View - 30 Days"));

        StudyRange weekStudyRange = new StudyRange(7);
        weekButton.setOnClickListener(new StudyCompletionListener(weekStudyRange, "View - 7 Days"));

        // view sizes according to device resolution
        if (getResources().getDisplayMetrics().widthPixels > 480) {
            // Screens wider than 480 px get 16 sp labels; narrower screens keep the size set in
            // the layout.
            fullStudyButton.setTextSize(16);
            monthStudyButton.setTextSize(16);
            weekButton.setTextSize(16);
        }

        // Default range, so the first onResume shows full-study adherence.
        currentStudyRange = fullStudyRange;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // return if no range is selected
        if (currentStudyRange == null)
            return;
        // Recomputes on every resume so the gauge reflects tasks completed in the meantime; errors
        // are only logged.
        addDisposable(currentStudyRange.getAdherence()
                .subscribe(adherence -> applyAdherence(adherence.floatValue()),
                        throwable -> Log.e(TAG, "Failed to load adherence", throwable)));
    }

    private void applyAdherence(float adherence) {
        // Adherence is a fraction from 0 to 1. For example, 0.875 becomes 87.5, which the needle
        // takes as is, while the label rounds it to 88 and shows "88%".
        final float completionPercentage = adherence * 100;
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            adherenceGaugeView.sweepNeedle(completionPercentage);
            String completionPercent = NumberFormat.getInstance().format(Math.round(completionPercentage)) + "%";
            completionPercentTxtView.setText(completionPercent);

            Logger logger = ((CentrosHomeActivity) fragmentActivity).getLogger();
            if (logger != null) {
                if (!TextUtils.isEmpty(completionPercent))
                    logger.debug("Task completion status: {}", completionPercent);
            }
        }
    }

    private void setCurrentStudyRange(StudyRange range) {
        currentStudyRange = range;
    }

    @Override
    public String getAnalyticsCategory() {
        return "Status";
    }

    private class StudyCompletionListener implements View.OnClickListener {
        private StudyRange studyRange;
        private String analyticsLabel;

        StudyCompletionListener(StudyRange range, String label) {
            this.studyRange = range;
            this.analyticsLabel = label;
        }

        @Override
        public void onClick(View view) {
            // Logging happens only for radio buttons with text; the adherence load below runs for
            // any clicked view.
            if (view instanceof RadioButton) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    String textValue = (String) ((RadioButton) view).getText();
                    if (!TextUtils.isEmpty(textValue))
                        ((CentrosHomeActivity) fragmentActivity).getLogger().debug("{} segment button tapped of {} screen", textValue, TAG);
                }
            }
            addDisposable(studyRange.getAdherence()
                    .subscribe(TaskCompletionFragment.this::applyAdherence,
                            throwable -> Log.e(TAG, "Failed to load adherence", throwable)));
            Analytics.createTapEvent(analyticsLabel);
            // The range is recorded after its load starts, so the next onResume reloads the range
            // the user last picked.
            setCurrentStudyRange(studyRange);
        }
    }
}
