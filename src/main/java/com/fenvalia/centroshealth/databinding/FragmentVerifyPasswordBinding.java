/*
 * Abstract binding for the verify-password screen. It exposes the logout button and password view
 * and holds the bound view model. The generated subclass supplies setViewModel and wires both
 * views to that model.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.password.PasswordView;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel;

public abstract class FragmentVerifyPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton logoutBtn;

  @NonNull
  public final PasswordView passwordView;

  /**
   * Set only through the subclass's setViewModel, which also fires property change id 2.
   */
  @Bindable
  protected VerifyPasswordViewModel mViewModel;

  protected FragmentVerifyPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton logoutBtn, PasswordView passwordView,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoutBtn = logoutBtn;
    this.passwordView = passwordView;
  }

  /**
   * Implementations register the model in observable slot 0 and request a rebind.
   */
  public abstract void setViewModel(@Nullable VerifyPasswordViewModel viewModel);
}
