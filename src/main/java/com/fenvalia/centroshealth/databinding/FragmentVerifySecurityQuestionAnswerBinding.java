/*
 * Abstract binding for the security-question answer screen. It exposes the answer field, the OK
 * button and the question text view, and holds the bound view model. The generated subclass fills
 * these from the inflated layout and keeps them in sync with the model's observable fields.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel;

public abstract class FragmentVerifySecurityQuestionAnswerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText answerEdt;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final AppCompatTextView value;

  /**
   * Written only by the subclass's setViewModel; its question, isOkBtnEnabled and userAnswer
   * fields drive the views.
   */
  @Bindable
  protected VerifySecurityQuestionAnswerViewModel mViewModel;

  /**
   * The logo image view is accepted here but not kept as a field.
   */
  protected FragmentVerifySecurityQuestionAnswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText answerEdt, AppCompatImageView logoImg, Button okBtn,
      AppCompatTextView value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerEdt = answerEdt;
    this.okBtn = okBtn;
    this.value = value;
  }

  /**
   * Implementations register the model in observable slot 3 and request a rebind.
   */
  public abstract void setViewModel(@Nullable VerifySecurityQuestionAnswerViewModel viewModel);
}
