/*
 * Binds private-diary questionnaires to list rows that show a title and an optional description.
 * Like the diary adapter, it keeps its list in its own field, so the count and the items come from
 * that field and notifyDataSetChanged(List) replaces it. Titles and descriptions use the display
 * versions first and fall back to the plain name or description.
 */
package com.fenvalia.centroshealth.ui.tools.diary;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.earlylook.R;

import java.util.List;

/**
 * Adapter for displaying questionnaire items on the private diary screen.
 */

public class PrivateDiaryAdapter extends ArrayAdapter<Questionnaire> {

  private List<Questionnaire> questionnaireList;
  private LayoutInflater mInflater;

  public PrivateDiaryAdapter(Context c, int resource, List<Questionnaire> questionnaireList) {
    // The resource goes only to super; getView always inflates private_diary_list_item.
    super(c, resource);
    this.questionnaireList = questionnaireList;
    mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    if (questionnaireList != null) {
      return questionnaireList.size();
    }
    return 0;
  }

  @Override
  public Questionnaire getItem(int position) {
    return questionnaireList.get(position);
  }

  @Override
  public View getView(final int position, View row, ViewGroup parent) {
    ViewHolder holder;
    if (row == null) {
      row = mInflater.inflate(R.layout.private_diary_list_item, parent, false);
      holder = new ViewHolder();
      holder.nameTxt = row
              .findViewById(R.id.privateDiaryListItemText);
      holder.descriptionText = row.findViewById(R.id.privateDiaryDescription);
      row.setTag(holder);
    } else {
      holder = (ViewHolder) row.getTag();
    }

    Questionnaire dynamicsQuestionnaire = getItem(position);

    if (dynamicsQuestionnaire == null) {
      return row;
    }

    String title = dynamicsQuestionnaire.getDisplayName();
    // Falls back only when the display name is null; an empty display name is shown as it is.
    if(title == null) {
      title = dynamicsQuestionnaire.getName();
    }
    holder.nameTxt.setText(title);

    String description = dynamicsQuestionnaire.getDisplayDescription();
    if(description == null) {
      description = dynamicsQuestionnaire.getDescription();
    }
    // TextUtils.isEmpty covers both null and "", so a display description of "" hides the line
    // instead of falling back, because the fallback applies only to null.
    if(!TextUtils.isEmpty(description)) {
     holder.descriptionText.setVisibility(View.VISIBLE);
     holder.descriptionText.setText(description);
    } else {
     holder.descriptionText.setVisibility(View.GONE);
    }

    return row;
  }

  public void notifyDataSetChanged(List<Questionnaire> questionnaireList) {
    this.questionnaireList = questionnaireList;
    super.notifyDataSetChanged();
  }

  private static final class ViewHolder {
    private TextView nameTxt;
    private TextView descriptionText;
  }
}
