/*
 * Hosts the status pages in a ViewPager with an icon indicator and picks which pages to show from
 * the current study's status config. The last applied config is kept in statusConfig.
 * getStatusFragmentsByStudy builds a new page list only when the study's config differs from it,
 * and otherwise returns activeFragments. updateUi runs on view creation, and on resume when the
 * config has changed; it pushes a differing list into the adapter and indicator and sets the
 * indicator's visibility.
 */
package com.fenvalia.centroshealth.ui.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.StatusConfig;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.custom.IconPageIndicator;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusFragment extends BaseFragment {

    private ViewPager viewPager;
    private IconPageIndicator pageIndicator;
    private StatusAdapter statePagerAdapter;
    /**
     * Starts empty and is handed to the adapter, so the pager has no pages until updateUi supplies
     * a list.
     */
    private List<Fragment> activeFragments = new ArrayList<>();
    private StatusConfig statusConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_layout, container, false);

        viewPager = view.findViewById(R.id.status_pager);
        pageIndicator = view.findViewById(R.id.pager_indicator);
        statePagerAdapter = new StatusAdapter(getChildFragmentManager(),activeFragments);
        viewPager.setAdapter(statePagerAdapter);
        pageIndicator.setViewPager(viewPager);

        updateUi();

        return view;
    }

    @Override
    public String getAnalyticsCategory() {
        return "Status";
    }

    @Override
    public void onResume() {
        super.onResume();
        Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        if(isStatusConfigChanged(currentStudy,statusConfig)){
            updateUi();
        }else {
            // With an unchanged config, the current page gets menu visibility again; the count
            // check avoids getItem on an empty list.
            if (statePagerAdapter.getCount() > 0) {
                Fragment fragment = statePagerAdapter.getItem(viewPager.getCurrentItem());

                fragment.setMenuVisibility(true);
            }
        }
    }

    private void updateUi(){
        List<Fragment> statusFragmentsByStudy = getStatusFragmentsByStudy();
        // An unchanged config makes getStatusFragmentsByStudy return activeFragments itself, so
        // this check skips the refresh.
        if(!statusFragmentsByStudy.equals(activeFragments)) {
            activeFragments = statusFragmentsByStudy;
            statePagerAdapter.notifyDataSetChanged(statusFragmentsByStudy);
            pageIndicator.notifyDataSetChanged();
            if(statePagerAdapter.getCount()>1) {
                pageIndicator.setVisibility(View.VISIBLE);
                // In right-to-left layouts the list is reversed, so the last position holds the
                // first configured page: progress, task completion and adherence become adherence,
                // task completion and progress, and the pager opens at index 2.
                if(AppUtils.isRtl()) {
                    viewPager.setCurrentItem(statePagerAdapter.getCount() - 1);
                }
            }
            else {
                // With a single page, the indicator is hidden but keeps its layout space.
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    private List<Fragment> getStatusFragmentsByStudy(){
        List<Fragment> statusFragments = new ArrayList<>();
        Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        if(isStatusConfigChanged(currentStudy,statusConfig)) {
            // Stored before the pages are built, so later isStatusConfigChanged calls compare
            // against this config.
            statusConfig = currentStudy.getStatusConfig();
            StringBuilder builder = new StringBuilder();

            if (statusConfig.shouldShowStudyProgress()) {
                statusFragments.add(StudyProgressFragment.newInstance());
                builder.append("Study Status");
            }

            if (statusConfig.shouldShowTaskCompletion()) {
                statusFragments.add(TaskCompletionFragment.newInstance());
                builder.append(", ");
                builder.append(getString(R.string.task_completion));
            }

            if (statusConfig.shouldShowMedicalAdherence()) {
                statusFragments.add(AdherenceFragment.newInstance());
                builder.append(", ");
                builder.append(getString(R.string.medication_adherence));
            }
            if(AppUtils.isRtl()) {
                Collections.reverse(statusFragments);
            }

            // When the fragment has no activity, the configured page names are not logged.
            CentrosHomeActivity centrosHomeActivity = (CentrosHomeActivity) getActivity();

            if (centrosHomeActivity != null) {
                centrosHomeActivity.getLogger().info("Status views configured for study: {}", builder.toString());
            }
        }else {
            statusFragments = activeFragments;
        }

        return statusFragments;
    }

    /**
     * Returns false when there is no study or no config, which keeps the current pages; on the
     * first call statusConfig is null, so any non-null config counts as changed.
     */
    private boolean isStatusConfigChanged(Study currentStudy, StatusConfig statusConfig) {
        return currentStudy!=null && currentStudy.getStatusConfig() != null && !currentStudy.getStatusConfig().equals(statusConfig);
    }
}
