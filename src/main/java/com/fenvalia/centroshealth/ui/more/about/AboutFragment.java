package com.fenvalia.centroshealth.ui.more.about;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.enums.MoreOptionsEnum;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.earlylook.R;

/**
 * Fragment to show information about the app, the current study and the device.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.about_layout, container, false);
        TextView tv = (TextView) layout.findViewById(R.id.version);
        // The app version is the localized version label followed by a fixed literal, not a value
        // read at runtime.
        String versionData = this.getString(R.string.version).trim() + " 2.19";
        tv.setText(versionData);

        TextView descriptionView = (TextView) layout.findViewById(R.id.description);
        // LinkMovementMethod lets links in the HTML-rendered description respond to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setText(Html.fromHtml(this.getString(R.string.mhb_descriptive)));

        tv = (TextView) layout.findViewById(R.id.copyright);
        tv.setText(this.getString(R.string.copyright_info));
        // The current study comes from the event change manager's state. With no study, the label
        // and all three study fields are hidden, so no empty rows show.
        Study study = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        if (null == study) {
            layout.findViewById(R.id.study_label).setVisibility(View.GONE);
            layout.findViewById(R.id.study_name).setVisibility(View.GONE);
            layout.findViewById(R.id.study_version).setVisibility(View.GONE);
            layout.findViewById(R.id.study_protocol).setVisibility(View.GONE);
        } else {
            // Visibility is set explicitly in both branches, so whether the section shows depends
            // only on whether a study exists.
            layout.findViewById(R.id.study_label).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.study_name).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.study_version).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.study_protocol).setVisibility(View.VISIBLE);
            tv = (TextView) layout.findViewById(R.id.study_name);
            tv.setText(study.getStudyName());
            tv = (TextView) layout.findViewById(R.id.study_version);
            // The study version line reuses the same version label, in the form label, a space,
            // then the study's version string.
            versionData = this.getString(R.string.version).trim() + " " + study.getStudyVersion();
            tv.setText(versionData);
            tv = (TextView) layout.findViewById(R.id.study_protocol);
            tv.setText(study.getStudyProtocolId());
        }
        tv = (TextView) layout.findViewById(R.id.device_version);
        // Build.VERSION.RELEASE is the Android release string of the running device.
        versionData = getResources().getString(R.string.about_android).trim() + " " + Build.VERSION.RELEASE;
        tv.setText(versionData);
        setHook(new Analytics.BackHook("About - Back to More"));
        return layout;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(MoreOptionsEnum.ABOUT.getString());
    }

    @Override
    public String getAnalyticsCategory() {
        return "More";
    }

}
