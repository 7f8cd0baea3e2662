/*
 * Binds a list of enabled tools to rows and chooses, for each tool, between a single title line
 * and a two-line title with a detail line. The clinic-information, content-library and
 * episodic-questionnaire detail strings are fixed when the adapter is built. The private-diary
 * detail is fetched asynchronously on every bind from the latest diary item. Each row carries two
 * tags: its ViewHolder as the plain tag, and its tool enum under R.id.tool_data, which the shared
 * click listener reads back to know which row was tapped.
 */
package com.fenvalia.centroshealth.ui.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EnabledTools;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;
import com.fernandocejas.arrow.optional.Optional;

import java.util.List;

public class ToolsAdapter extends ArrayAdapter<EnabledTools> {

    private LayoutInflater inflater;
    private int resource;
    private List<EnabledTools> dataArr;
    private View.OnClickListener listener;
    /**
     * Detail texts for three of the tools; an empty or null value makes that tool fall through to
     * the single-line layout.
     */
    private String clinicInfo, contentCount,episodicDiaryDate;
    private Context context;

    ToolsAdapter(Context context, int resource, List<EnabledTools> dataArr, View.OnClickListener listener, String clinicInfo, String contentCount, String episodicDiaryDate) {
        super(context, resource, dataArr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataArr = dataArr;
        this.resource = resource;
        this.listener = listener;
        this.clinicInfo = clinicInfo;
        this.context = context;
        this.contentCount = contentCount;
        this.episodicDiaryDate = episodicDiaryDate;
    }

    @Override
    public int getCount() {
        if (this.dataArr == null) {
            return 0;
        }
        return this.dataArr.size();
    }

    @Override
    public EnabledTools getItem(int i) {
        // Reads from dataArr, the same list getCount sizes, so positions and count always agree.
        return this.dataArr.get(i);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Maps the item's code to its enum; the result can be null, and then the icon is left
        // unchanged.
        EnabledToolsEnum tool = EnabledToolsEnum.getEnumValue((dataArr.get(i).getCode()));
        ViewHolder holder;
        final View retValue;
        // New rows are inflated without attaching them to the parent, and their ViewHolder is
        // cached in the plain tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            View view = inflater.inflate(resource, viewGroup, false);
            holder = new ViewHolder();
            holder.doubleLine = view.findViewById(R.id.double_line_layout);
            holder.textTitle = view.findViewById(android.R.id.text1);
            holder.title = view.findViewById(R.id.title);
            holder.detail = view.findViewById(R.id.detail);
            holder.icon = view.findViewById(R.id.icon);
            view.setTag(holder);
            retValue = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
            retValue = convertView;
        }
        if (tool != null)
            holder.icon.setImageResource(tool.getDrawable());

        // Tools with extra detail text show the two-line layout, the others a single title.
        if (EnabledToolsEnum.CLINIC_INFORMATION.equals(tool) && !TextUtils.isEmpty(this.clinicInfo)) {
            holder.textTitle.setVisibility(View.GONE);
            holder.doubleLine.setVisibility(View.VISIBLE);
            holder.detail.setText(this.clinicInfo);
            holder.title.setText(tool.getText());

        } else if (EnabledToolsEnum.CONTENT_LIBRARY.equals(tool) && !TextUtils.isEmpty(this.contentCount)) {
            holder.textTitle.setVisibility(View.GONE);
            holder.doubleLine.setVisibility(View.VISIBLE);
            holder.detail.setText(this.contentCount);
            holder.title.setText(tool.getText());

        } else if(EnabledToolsEnum.PRIVATE_DIARY.equals(tool)) {
            // Unlike the other branches, this one sets no visibility before the subscription
            // callback runs, so the row keeps its current layout until the latest diary item
            // arrives.
            ApiManager.getInstance()
                    .getPrivateDiaryManager()
                    .getLatestPrivateDiaryItemAsync()
                    .subscribe(pdOptional -> {
                if(pdOptional.isPresent()) {
                    holder.doubleLine.setVisibility(View.VISIBLE);
                    // Builds, for example, the trimmed last_entry string, then one space, then the
                    // diary item's completed date formatted by DateUtils.
                    String text = context.getString(R.string.last_entry).trim() + " " + DateUtils.getFormattedDateTimeForPrivateDiary(context, pdOptional.get().getCompletedDate(), true);
                    holder.detail.setText(text);
                    holder.title.setText(tool.getText());
                    holder.textTitle.setVisibility(View.GONE);
                } else {
                    holder.doubleLine.setVisibility(View.GONE);
                    holder.textTitle.setText(tool.getText());
                    holder.textTitle.setVisibility(View.VISIBLE);
                }
            });

        } else if (EnabledToolsEnum.EPISODICQUESTIONNAIRES.equals(tool) && !TextUtils.isEmpty(this.episodicDiaryDate)) {
            holder.textTitle.setVisibility(View.GONE);
            holder.doubleLine.setVisibility(View.VISIBLE);
            holder.detail.setText(this.episodicDiaryDate);
            holder.title.setText(tool.getText());

        }
        else {
            // Reached by any tool whose detail string is empty and by any other code, so only the
            // plain title shows.
            holder.doubleLine.setVisibility(View.GONE);
            holder.textTitle.setText(tool.getText());
            holder.textTitle.setVisibility(View.VISIBLE);
        }

        // One listener serves every row; the analytics label is "View App - " followed by the
        // tool's text.
        retValue.setOnClickListener(Analytics.wrapClickListener("View App - " + tool.getText(), listener));
        // Uses a keyed tag, so the ViewHolder stored with setTag(Object) is not overwritten.
        retValue.setTag(R.id.tool_data, tool);
        return retValue;
    }

    /**
     * Caches the row's child views; doubleLine holds title and detail, while textTitle is the
     * single-line alternative.
     */
    private class ViewHolder {
        private TextView textTitle;
        private LinearLayout doubleLine;
        private TextView title;
        private TextView detail;
        private ImageView icon;
    }
}
