/*
 * Declares the questionnaire review screen's binding. The header and question text views, the
 * review RecyclerView and the yes button are fixed by the constructor. The view model and table
 * adapter are bindable slots that subclasses set and the getters read back.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel;
import com.fenvalia.centroshealth.ui.questionnaire.review.adapter.ReviewTableAdapter;

public abstract class FragmentQuestionnaireReviewBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.TextView headerQuestionText;

  @NonNull
  public final android.widget.TextView questionText;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView reviewTableView;

  @NonNull
  public final android.widget.Button yesBtn;

  @Bindable
  protected ReviewViewModel mViewModel;

  @Bindable
  protected ReviewTableAdapter mAdapter;

  protected FragmentQuestionnaireReviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView headerQuestionText,
      android.widget.TextView questionText, androidx.recyclerview.widget.RecyclerView reviewTableView,
      android.widget.Button yesBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerQuestionText = headerQuestionText;
    this.questionText = questionText;
    this.reviewTableView = reviewTableView;
    this.yesBtn = yesBtn;
  }

  public abstract void setViewModel(@Nullable ReviewViewModel viewModel);

  /**
   * Returns mViewModel as it stands, which is null until a subclass assigns it.
   */
  @Nullable
  public ReviewViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setAdapter(@Nullable ReviewTableAdapter adapter);

  /**
   * Returns mAdapter as it stands, which is null until a subclass assigns it.
   */
  @Nullable
  public ReviewTableAdapter getAdapter() {
    return mAdapter;
  }
}
