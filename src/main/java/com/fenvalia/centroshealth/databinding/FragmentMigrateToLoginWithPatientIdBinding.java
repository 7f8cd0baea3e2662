/*
 * Declares the migration screen's binding: the confirm button and password field, set once by the
 * constructor, plus the mViewModel slot that a subclass fills through setViewModel.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel;

public abstract class FragmentMigrateToLoginWithPatientIdBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatButton confirmBtn;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText passwordEdt;

  @Bindable
  protected MigrateToLoginWithPatientIdViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass may register, and the views
   * come from its binding array.
   */
  protected FragmentMigrateToLoginWithPatientIdBinding(Object _bindingComponent, View _root,
      int _localFieldCount, androidx.appcompat.widget.AppCompatButton confirmBtn,
      androidx.appcompat.widget.AppCompatEditText passwordEdt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmBtn = confirmBtn;
    this.passwordEdt = passwordEdt;
  }

  public abstract void setViewModel(@Nullable MigrateToLoginWithPatientIdViewModel viewModel);
}
