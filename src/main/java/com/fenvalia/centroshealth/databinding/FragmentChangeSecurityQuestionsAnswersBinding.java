/*
 * Abstract data-binding base for the screen that changes security question answers. It holds the
 * password-style input view and the bindable view model, and a generated subclass implements
 * setViewModel and forwards the input's changes to that model.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.password.PasswordView;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersViewModel;

public abstract class FragmentChangeSecurityQuestionsAnswersBinding extends ViewDataBinding {
  @NonNull
  public final PasswordView passwordView;

  /**
   * Protected so the generated subclass can read it each time it forwards an input change.
   */
  @Bindable
  protected ChangeSecurityQuestionsAnswersViewModel mViewModel;

  protected FragmentChangeSecurityQuestionsAnswersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PasswordView passwordView, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordView = passwordView;
  }

  public abstract void setViewModel(@Nullable ChangeSecurityQuestionsAnswersViewModel viewModel);
}
