/*
 * Binds the patient-ID login layout to a LoginWithPatientIdViewModelBase in both directions.
 * Changes to the view model's observable fields set bits in mDirtyFlags through onFieldChange, and
 * executeBindings then reads the current values and updates only the views whose bits are set.
 * Text typed into the two edit texts flows back into the view model through the inverse binding
 * listeners. The four buttons route clicks through numbered callbacks into
 * _internalCallbackOnClick. Setters only mark flags and request a rebind, so the views are updated
 * in a later executeBindings pass.
 */
package com.fenvalia.centroshealth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModelBase;
import com.fenvalia.centroshealth.auth.utils.BindingAdapters;
import com.fenvalia.centroshealth.generated.callback.OnClickListener;
import com.fenvalia.centroshealth.projectcore.binding.OnImeActionDoneListener;
import com.fenvalia.centroshealth.ui.UpperCaseHintTextInputLayout;
import com.google.android.material.textfield.TextInputLayout;

public class LayoutLoginWithPatientIdBindingImpl extends LayoutLoginWithPatientIdBinding implements OnClickListener.Listener {

    /**
     * Both are null, so mapBindings has no included layouts or id-only views and finds all nine
     * views by their binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root view at index 0, kept privately because the base class does not expose it; it is only
     * used here to clear its tag.
     */
    @NonNull
    private final UpperCaseHintTextInputLayout mboundView0;
    @NonNull
    private final TextInputLayout mboundView2;
    /**
     * Each mCallbackN wraps this object with id N, so all four buttons funnel into
     * _internalCallbackOnClick, which switches on that id.
     */
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Created lazily in executeBindings and then reused; each rebind points it at the current view
     * model through setValue.
     */
    @Nullable
    private OnImeActionDoneListenerImpl onImeActionDoneListener;
    /**
     * Runs on every text change in passwordEdt and copies the text into viewModel.password. With
     * no view model or no password field, the edit is dropped. The set fires slot 4, which sets
     * bit 0x10, so the next pass writes the value back with setText.
     */
    private InverseBindingListener passwordEdtandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(passwordEdt);
            LoginWithPatientIdViewModelBase viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                ObservableField<String> viewModelPassword = viewModel.password;

                boolean viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {

                    viewModelPassword.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same path as the password listener, but for patientIdEdt into viewModel.patientId, with slot
     * 0 and bit 0x1.
     */
    private InverseBindingListener patientIdEdtandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(patientIdEdt);
            LoginWithPatientIdViewModelBase viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                ObservableField<String> viewModelPatientId = viewModel.patientId;

                boolean viewModelPatientIdJavaLangObjectNull = (viewModelPatientId) != (null);
                if (viewModelPatientIdJavaLangObjectNull) {

                    viewModelPatientId.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Bits: 0x1 patientId, 0x2 isLoginBtnEnabled, 0x4 isForgotPasswordBtnEnabled, 0x8 viewModel,
     * 0x10 password, 0x20 isRegisterBtnVisible, 0x40 full rebind. Starting at -1L marks everything
     * dirty until the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private LayoutLoginWithPatientIdBindingImpl(DataBindingComponent bindingComponent, @NonNull View[] roots,
                                                Object[] bindings) {
        // The array indices are fixed by mapBindings, for example 1 is patientIdEdt and 3 is
        // passwordEdt. The 6 is the number of observable slots (0 to 5) used by updateRegistration
        // and onFieldChange.
        super(bindingComponent, roots[0], 6,
                ((LinearLayout) bindings[7]),
                ((AppCompatButton) bindings[5]),
                ((Button) bindings[4]),
                ((AppCompatButton) bindings[6]),
                ((AppCompatEditText) bindings[3]),
                ((AppCompatEditText) bindings[1]),
                ((AppCompatButton) bindings[8]));
        // Clears the binding tags that mapBindings used to locate the views, so these views no
        // longer carry them.
        this.dividerContainer.setTag(null);
        this.forgotPasswordBtn.setTag(null);
        this.loginBtn.setTag(null);
        this.loginWithEmailBtn.setTag(null);
        this.mboundView0 = ((UpperCaseHintTextInputLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.mboundView2 = ((TextInputLayout) bindings[2]);
        this.mboundView2.setTag(null);
        this.passwordEdt.setTag(null);
        this.patientIdEdt.setTag(null);
        this.registerBtn.setTag(null);
        // Attaches this binding to the root views so it can be looked up from them later.
        setRootTag(roots);
        // listeners
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Sets only bit 0x40, which is required for the first executeBindings to install the click
        // and text listeners, since those run only on that bit.
        invalidateAll();
    }

    public LayoutLoginWithPatientIdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Walks the root views and fills a nine-slot array indexed by binding tag, then delegates
        // to the private constructor.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 9,
                sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because every mask tested in executeBindings includes 0x40,
            // so this bit alone forces every branch to run.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a pass is still owed. No child bindings are checked because
            // this layout includes none.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable LoginWithPatientIdViewModelBase viewModel) {
        // Moves slot 3 to the new view model, so its own change events reach onChangeViewModel.
        // Bit 0x8 is in every value-reading mask, so swapping models re-reads and re-registers all
        // five fields.
        updateRegistration(3, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Each handler sets its bit only for
        // fieldId 0, the all-properties notification, and returns false otherwise, which requests
        // no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPatientId((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelIsLoginBtnEnabled((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelIsForgotPasswordBtnEnabled((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModel((LoginWithPatientIdViewModelBase) object, fieldId);
            case 4:
                return onChangeViewModelPassword((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeViewModelIsRegisterBtnVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Example: viewModel.patientId.set("A") arrives on slot 0 and sets 0x1. The next pass matches
     * mask 0x49 and calls setText on patientIdEdt.
     */
    private boolean onChangeViewModelPatientId(ObservableField<String> viewModelPatientId, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsLoginBtnEnabled(ObservableBoolean viewModelIsLoginBtnEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsForgotPasswordBtnEnabled(ObservableBoolean viewModelIsForgotPasswordBtnEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Shares bit 0x8 with setViewModel, so a whole-object change on the view model refreshes every
     * bound field.
     */
    private boolean onChangeViewModel(LoginWithPatientIdViewModelBase viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPassword(ObservableField<String> viewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsRegisterBtnVisible(ObservableBoolean viewModelIsRegisterBtnVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the flags and clears them under the lock, so changes that arrive while views
        // update set bits for a fresh pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelPasswordGet = null;
        int viewModelIsRegisterBtnVisibleViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableBoolean viewModelIsLoginBtnEnabled = null;
        java.lang.String viewModelPatientIdGet = null;
        boolean viewModelIsForgotPasswordBtnEnabledGet = false;
        com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModelBase viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPatientId = null;
        androidx.databinding.ObservableBoolean viewModelIsRegisterBtnVisible = null;
        boolean viewModelIsLoginBtnEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelIsForgotPasswordBtnEnabled = null;

        OnImeActionDoneListenerImpl viewModelInvoke = null;
        // 0x7f covers bits 0x1 to 0x40. When none of these are set, the locals keep their null,
        // false or 0 defaults.
        if ((dirtyFlags & 0x7fL) != 0) {
            // Example: flags 0x10 (only password changed) fail 0x49, 0x48, 0x4a, 0x4c and 0x68 but
            // match 0x58, so only the password is read and written.
            if ((dirtyFlags & 0x49L) != 0) {
                if (viewModel != null) {
                    viewModelPatientId = viewModel.patientId;
                }
                // Called even with a null field, so slot 0 stops observing the old field when the
                // view model is gone.
                updateRegistration(0, viewModelPatientId);
                if (viewModelPatientId != null) {
                    viewModelPatientIdGet = viewModelPatientId.get();
                }
            }
            // The IME listener is built only for a non-null view model. Otherwise viewModelInvoke
            // stays null and the later adapter call receives null.
            if (((dirtyFlags & 0x48L) != 0) && (viewModel != null)) {
                if (onImeActionDoneListener == null) {
                    onImeActionDoneListener = new OnImeActionDoneListenerImpl();
                }
                viewModelInvoke = onImeActionDoneListener.setValue(viewModel);
            }
            if ((dirtyFlags & 0x4aL) != 0) {
                if (viewModel != null) {
                    viewModelIsLoginBtnEnabled = viewModel.isLoginBtnEnabled;
                }
                updateRegistration(1, viewModelIsLoginBtnEnabled);
                if (viewModelIsLoginBtnEnabled != null) {
                    viewModelIsLoginBtnEnabledGet = viewModelIsLoginBtnEnabled.get();
                }
            }
            if ((dirtyFlags & 0x4cL) != 0) {
                if (viewModel != null) {
                    viewModelIsForgotPasswordBtnEnabled = viewModel.isForgotPasswordBtnEnabled;
                }
                updateRegistration(2, viewModelIsForgotPasswordBtnEnabled);
                if (viewModelIsForgotPasswordBtnEnabled != null) {
                    viewModelIsForgotPasswordBtnEnabledGet = viewModelIsForgotPasswordBtnEnabled.get();
                }
            }
            if ((dirtyFlags & 0x58L) != 0) {
                if (viewModel != null) {
                    viewModelPassword = viewModel.password;
                }
                updateRegistration(4, viewModelPassword);
                if (viewModelPassword != null) {
                    viewModelPasswordGet = viewModelPassword.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                if (viewModel != null) {
                    viewModelIsRegisterBtnVisible = viewModel.isRegisterBtnVisible;
                }
                // With no view model or no field, the flag stays false and both views become GONE.
                updateRegistration(5, viewModelIsRegisterBtnVisible);
                boolean viewModelIsRegisterBtnVisibleGet = false;
                if (viewModelIsRegisterBtnVisible != null) {
                    viewModelIsRegisterBtnVisibleGet = viewModelIsRegisterBtnVisible.get();
                }
                if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModelIsRegisterBtnVisibleGet) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                viewModelIsRegisterBtnVisibleViewVISIBLEViewGONE = viewModelIsRegisterBtnVisibleGet ? View.VISIBLE : View.GONE;
            }
        }
        // The divider and the register button share one visibility value, so they are always shown
        // or hidden together.
        if ((dirtyFlags & 0x68L) != 0) {

            this.dividerContainer.setVisibility(viewModelIsRegisterBtnVisibleViewVISIBLEViewGONE);
            this.registerBtn.setVisibility(viewModelIsRegisterBtnVisibleViewVISIBLEViewGONE);
        }
        // Installed only on a full rebind, because the listeners read mViewModel when they fire
        // and do not need reinstalling when the model changes.
        if ((dirtyFlags & 0x40L) != 0) {

            BindingAdapters.setOnSafeClickListener(this.forgotPasswordBtn, mCallback2);
            BindingAdapters.setOnSafeClickListener(this.loginBtn, mCallback1);
            BindingAdapters.setOnSafeClickListener(this.loginWithEmailBtn, mCallback3);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdt, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, passwordEdtandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.patientIdEdt, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, patientIdEdtandroidTextAttrChanged);
            BindingAdapters.setOnSafeClickListener(this.registerBtn, mCallback4);
        }
        // Runs on 0x4 or on a model change (0x8). Without a model the button is disabled, because
        // the default is false.
        if ((dirtyFlags & 0x4cL) != 0) {

            this.forgotPasswordBtn.setEnabled(viewModelIsForgotPasswordBtnEnabledGet);
        }
        // The same rule as the forgot-password button, using bit 0x2.
        if ((dirtyFlags & 0x4aL) != 0) {

            this.loginBtn.setEnabled(viewModelIsLoginBtnEnabledGet);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // Re-run on a model change so the IME action targets the current view model, or is
            // cleared when there is none.
            BindingAdapters.setOnImeActionDoneListener(this.passwordEdt, viewModelInvoke);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            // On a null model or field this receives null, which clears the edit text.
            TextViewBindingAdapter.setText(this.passwordEdt, viewModelPasswordGet);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.patientIdEdt, viewModelPatientIdGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        switch (sourceId) {
            case 1: {
                // viewModel != null


                com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModelBase viewModel = mViewModel;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // callback
                    viewModel.onLoginClick();
                }
                break;
            }
            case 2: {
                // viewModel != null


                com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModelBase viewModel = mViewModel;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // callback
                    viewModel.onForgetPasswordClick();
                }
                break;
            }
            case 3: {
                // viewModel != null


                com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModelBase viewModel = mViewModel;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // callback
                    viewModel.onLoginWithEmailClick();
                }
                break;
            }
            case 4: {
                // viewModel != null


                com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModelBase viewModel = mViewModel;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // callback
                    viewModel.onRegisterClick();
                }
                break;
            }
        }
    }

    /**
     * Lets the keyboard's done action on passwordEdt trigger the same onLoginClick as the login
     * button (callback 1).
     */
    public static class OnImeActionDoneListenerImpl implements OnImeActionDoneListener {
        private LoginWithPatientIdViewModelBase value;

        public OnImeActionDoneListenerImpl setValue(LoginWithPatientIdViewModelBase value) {
            this.value = value;
            // Returns null for a null model, so callers pass no listener to the adapter instead of
            // one holding null.
            return value == null ? null : this;
        }

        @Override
        public void onImeActionDone() {
            // Calls value without a null check, because executeBindings only hands out this
            // instance after setValue received a non-null model.
            value.onLoginClick();
        }
    }

}
