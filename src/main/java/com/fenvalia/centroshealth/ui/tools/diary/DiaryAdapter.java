/*
 * Binds a list of private diary entries to list rows, showing each entry's title, a type label, a
 * completed date and an "edited on" date, with a delete button on every row. The list is kept in
 * this class's own field instead of the ArrayAdapter's storage, so getCount and getItem read that
 * field, and notifyDataSetChanged(List) is how the list gets replaced. Row taps go to the item
 * listener with the row's position. Delete taps go to the shared click listener, which reads the
 * entry back from the button's tag.
 */
package com.fenvalia.centroshealth.ui.tools.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.util.List;

public class DiaryAdapter extends ArrayAdapter<PrivateDiary> {
  private int resource;
  /**
   * Null until a list is supplied, and getCount then reports 0, so the ListView starts out empty.
   */
  private List<PrivateDiary> privateDiaryList = null;
  private LayoutInflater mInflator;
  private View.OnClickListener removeButtonClickedListener;
  private PrivateDiaryItemClickedListener itemClickedListener;
  private Context context;

  public DiaryAdapter(
          Context c,
          int resource,
          List<PrivateDiary> privateDiaryList,
          View.OnClickListener removeButtonClickedListener,
          PrivateDiaryItemClickedListener itemClickedListener) {
    // No list is passed to super, so ArrayAdapter's own item store stays empty and the overrides
    // below supply the count and the items.
    super(c, resource);
    this.context = c;
    this.privateDiaryList = privateDiaryList;
    this.resource = resource;
    this.removeButtonClickedListener = removeButtonClickedListener;
    this.itemClickedListener = itemClickedListener;
    mInflator = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    if (privateDiaryList != null) {
      return privateDiaryList.size();
    }
    return 0;
  }

  @Override
  public PrivateDiary getItem(int position) {
    return privateDiaryList.get(position);
  }

  @Override
  public View getView(final int position, View row, ViewGroup parent) {
    ViewHolder holder;
    if (row == null) {
      row = mInflator.inflate(resource, parent, false);
      holder = new ViewHolder();
      holder.privateDiaryType = (TextView)
              row.findViewById(R.id.diaryListItemType);
      holder.privateDiaryName = (TextView)
              row.findViewById(R.id.diaryListItemText);
      holder.completedDate = (TextView) row.findViewById(R.id.diaryItemCompletedDate);
      holder.editedDate = (TextView) row.findViewById(R.id.diaryItemEditedDate);
      holder.btnDelete = (View)
              row.findViewById(R.id.delete_btn);
      row.setTag(holder);
    } else {
      holder = (ViewHolder) row.getTag();
    }

    // Listeners are set on every bind, not only when a row is inflated, because a recycled row
    // would otherwise keep the position of the item it showed before.
    row.setOnClickListener((v)->{
      itemClickedListener.onItemClicked(position);
    });
    holder.btnDelete.setOnClickListener(removeButtonClickedListener);
    PrivateDiary privateDiaryItem = getItem(position);
    // The entry is stored under the privateDiaryObj key so the shared remove listener can tell
    // which entry's button was pressed; for a null entry the tag is set to null.
    holder.btnDelete.setTag(R.string.privateDiaryObj, privateDiaryItem);
    if (privateDiaryItem == null) return row;
    holder.privateDiaryName.setText(privateDiaryItem.getTitle());

    if(privateDiaryItem.isFreeTextQuestionnaire()) {
      holder.privateDiaryType.setText(context.getString(R.string.diary_entry));
    } else {
      holder.privateDiaryType.setText(context.getString(R.string.questionnaire));
    }

    if(privateDiaryItem.getCompletedDate() != null) {
      holder.completedDate.setText(DateUtils.getFormattedDateTimeForPrivateDiary(context,privateDiaryItem.getCompletedDate(), false));
    } else {
      // Cleared explicitly so a recycled row does not keep the date of its previous entry.
      holder.completedDate.setText("");
    }

    if(privateDiaryItem.getEditedDate() != null) {
      // The label is trimmed and then joined with a single space, so trailing spaces in the label
      // still give exactly one space before the formatted date.
      holder.editedDate.setText(context.getString(R.string.lbl_edited_on).trim() + " " +
              DateUtils.getFormattedDateTimeForPrivateDiary(context,privateDiaryItem.getEditedDate(), false));
    } else {
      holder.editedDate.setText("");
    }

    return row;
  }

  public void notifyDataSetChanged(List<PrivateDiary> privateDiaryList) {
    // Swaps in the new list and redraws; from then on the old list is no longer read.
    this.privateDiaryList = privateDiaryList;
    super.notifyDataSetChanged();
  }

  /**
   * Keeps the row's child views in the row tag, so findViewById runs only when a row is first
   * inflated.
   */
  private static final class ViewHolder {
    private TextView privateDiaryType;
    private TextView privateDiaryName;
    private TextView completedDate;
    private TextView editedDate;
    private View btnDelete;
  }

  /***
   * Interface called once a private diary item was clicked on the list
   */
  interface PrivateDiaryItemClickedListener {
    void onItemClicked(int position);
  }
}
