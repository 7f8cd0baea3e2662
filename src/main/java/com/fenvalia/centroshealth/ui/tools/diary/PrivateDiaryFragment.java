/*
 * Shows the user's stored private diary entries, or an onboarding layout when there are none, and
 * lets the user open, delete or add entries. On each resume and after each confirmed delete, it
 * reloads the list from the local database asynchronously and passes it to a DiaryAdapter. Tapping
 * a row opens a free-text entry in a fragment when the entry has no questionnaire id. Otherwise it
 * looks the questionnaire up and reopens the stored instance in QuestionnaireActivity. The options
 * menu item switches to the new-entry screen through the home activity.
 */
package com.fenvalia.centroshealth.ui.tools.diary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.earlylook.R;

import java.util.List;

/**
 * Fragment offering a private diary screen from which user can enter new diary data and
 * view existing one
 */

public class PrivateDiaryFragment extends BaseFragment {

  private DiaryAdapter diaryAdapter;
  private LinearLayout noDiaryLayout;
  private LinearLayout diaryLayout;

  /**
   * One listener serves every row's delete button; the entry comes from the privateDiaryObj tag
   * set by DiaryAdapter, and null views are ignored.
   */
  private View.OnClickListener onClickListener = (v) -> {
    if(v!=null){

      ((CentrosHomeActivity)getActivity()).getLogger().debug("{} view tapped of {} screen",getResources().getResourceEntryName(v.getId()),PrivateDiaryFragment.class.getSimpleName());

      PrivateDiary privateDiary = (PrivateDiary) v.getTag(R.string.privateDiaryObj);
      CustomAlertDialog.show(getActivity(),getActivity().getString(R.string.delete_diary_entry),
              getActivity().getString(R.string.are_you_sure),
              getActivity().getString(R.string.yes),
              (a, b) -> {
                // Only entries with a positive id are deleted; a null tag or an id of 0 or less
                // makes Yes do nothing.
                if (privateDiary != null && privateDiary.getId() > 0) {
                  ((CentrosHomeActivity)getActivity()).getLogger().info("Private diary item deleted");
                  ApiManager.getInstance().getPrivateDiaryManager().deletePrivateDiary(privateDiary.getId());
                  // Reloads from the database so the list and the empty-state layout reflect the
                  // deletion.
                  updateUi();
                }
              }, getActivity().getString(R.string.no), (a, b) -> a.dismiss());
    }
  };




  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.private_diary_layout, container, false);
    noDiaryLayout = view
            .findViewById(R.id.no_diary_layout);
    diaryLayout = view
            .findViewById(R.id.diary_layout);
    ListView listView = (ListView) view
            .findViewById(R.id.privateDiaryListView);
    // The adapter starts with no list, and rows appear after updateUi runs in onResume; row taps
    // go to openPrivateDiary with the tapped position.
    diaryAdapter = new DiaryAdapter(getActivity(),
            R.layout.diary_list_item, null, onClickListener,(position)->{
      openPrivateDiary(position);
    });
    listView.setAdapter(diaryAdapter);
    // Needed so that onCreateOptionsMenu is called and the add-entry action appears.
    setHasOptionsMenu(true);

    setHook(new Analytics.BackHook("Private Diary - Back to tools"));

    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.action_private_diary, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.action_privatediary:
        // The title is set before the switch, so the next screen opens with the new-entry label.
        setTitle(getActivity().getString(R.string.lbl_new_data_entry));
        ((CentrosHomeActivity)getActivity()).changeFragment(new Intent(IntentEnum.ACTION_NEW_DIARY.getActionString()));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    // Set on every resume so this screen's title comes back after the new-entry screen has changed
    // it.
    setTitle(getString(R.string.private_diary));
    super.onResume();
    updateUi();
  }
  private void updateUi(){
    ApiManager.getInstance().getPrivateDiaryManager().getPrivateDiaryListFromDBAsync().subscribe((list)->{
      updateUi(list);
    });
  }
  private void updateUi(List<PrivateDiary> privateDiaryList) {
    // An empty list shows the onboarding layout and hides the list, and a non-empty list does the
    // reverse; the adapter gets the list in both cases.
    if (privateDiaryList.isEmpty()) {
      noDiaryLayout.setVisibility(View.VISIBLE);
      diaryLayout.setVisibility(View.GONE);
      ((CentrosHomeActivity) getActivity()).getLogger().info("Private diary onboarding screen shown");

    } else {
      noDiaryLayout.setVisibility(View.GONE);
      diaryLayout.setVisibility(View.VISIBLE);
      ((CentrosHomeActivity) getActivity()).getLogger().info("Private diary list screen shown");

    }
    diaryAdapter.notifyDataSetChanged(privateDiaryList);
  }

  private void openPrivateDiary(int position){
    //
    // A private diary item was clicked at the given position
    //
    if(diaryAdapter != null && diaryAdapter.getItem(position)!=null) {
      PrivateDiary privateDiaryItem =diaryAdapter.getItem(position);

      // check if the selected private diary item is a free text one then navigate to it accordingly
      // otherwise follow the normal procedure
      if (TextUtils.isEmpty(privateDiaryItem.getQuestionnaireId())) {
        ((CentrosHomeActivity) getActivity()).getLogger().info("Private diary launched for free-text questionnaire");
        Intent intent = new Intent(IntentEnum.ACTION_FREETEXT_DIARY_ENTRY.getActionString());
        Bundle bundle = new Bundle();
        // The entry itself is passed as the privateDiaryObj extra.
        intent.putExtra("privateDiaryObj", privateDiaryItem);
        intent.putExtras(bundle);
        ((CentrosHomeActivity) this.getActivity()).changeFragment(intent);
      } else {
        // The questionnaire is looked up by id first, and if none is found the tap does nothing.
        ApiManager.getInstance().getQuestionnaireManager().getQuestionnaireByIdAsync(privateDiaryItem.getQuestionnaireId()).subscribe((option)->{
          if(option.isPresent()){
            ((CentrosHomeActivity) getActivity()).getLogger().info("Private diary launched");

            Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
            intent.putExtra("questionnaireId", option.get().getId());
            // Unlike a new entry, edit mode is true and the stored instance id and the entry are
            // passed, so the activity reopens the existing answers.
            intent.putExtra("questionnaireEditMode", true);
            intent.putExtra("isPrivateDiaryQuestionnaire", true);
            intent.putExtra("questionnaireInstanceId", privateDiaryItem.getQuestionnaireInstanceId());
            intent.putExtra("questionnaireOnlyVIew", false);
            intent.putExtra("privateDiaryObj", privateDiaryItem);
            startActivity(intent);

          }
        });

      }

    }
  }

  @Override
  public String getAnalyticsCategory() {
    // A fixed category name for this screen's analytics.
    return "Private Diary";
  }
}
