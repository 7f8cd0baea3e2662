/*
 * Declares the set-password screen's views, a PasswordView and a title TextView. A subclass fills
 * them through this constructor and implements setViewModel to bind a SetPasswordViewModel.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.password.PasswordView;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordViewModel;

public abstract class FragmentSetPasswordBinding extends ViewDataBinding {
    @NonNull
    public final PasswordView passwordView;
    @NonNull
    public final TextView title;
    protected FragmentSetPasswordBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount, @NonNull PasswordView passwordView,
            @NonNull TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordView = passwordView;
        this.title = title;
    }
    /**
     * No view-model field is declared here, so storing the model is up to the implementation.
     */
    public abstract void setViewModel(@Nullable SetPasswordViewModel viewModel);
}
