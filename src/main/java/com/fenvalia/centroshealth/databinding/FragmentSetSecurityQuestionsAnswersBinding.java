/*
 * Abstract binding for the set-answers screen. It exposes the OK button and the answers list and
 * holds the bound view model for its generated subclass. The subclass supplies setViewModel, which
 * stores the model in mViewModel.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel;

public abstract class FragmentSetSecurityQuestionsAnswersBinding extends ViewDataBinding {
  @NonNull
  public final Button okBtn;

  @NonNull
  public final RecyclerView securityQuestionsAnswerList;

  @Bindable
  protected SetSecurityQuestionsAnswersViewModel mViewModel;

  /**
   * _localFieldCount sizes the superclass's table of observed objects; the subclass passes 1, for
   * the view model.
   */
  protected FragmentSetSecurityQuestionsAnswersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button okBtn, RecyclerView securityQuestionsAnswerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.okBtn = okBtn;
    this.securityQuestionsAnswerList = securityQuestionsAnswerList;
  }

  /**
   * Implementations also register the model for change notices and request a rebind.
   */
  public abstract void setViewModel(@Nullable SetSecurityQuestionsAnswersViewModel viewModel);
}
