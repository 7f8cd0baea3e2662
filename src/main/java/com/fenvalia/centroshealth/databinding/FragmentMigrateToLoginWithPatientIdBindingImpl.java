/*
 * Connects the password-migration screen to a MigrateToLoginWithPatientIdViewModel.
 * oldPasswordField is bound both ways to the password field, and continueBtnEnabled sets whether
 * the confirm button is enabled. Both a button click and the keyboard's done action call
 * onConfirmBtnClicked. Changes only set bits in mDirtyFlags and request a rebind, and
 * executeBindings clears them under the lock and updates just the views they select. Local ids 0,
 * 1 and 2 link each updateRegistration call to the onFieldChange case setting bit 0x1, 0x2 or 0x4,
 * and bit 0x8 marks a full refresh.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMigrateToLoginWithPatientIdBindingImpl extends FragmentMigrateToLoginWithPatientIdBinding implements com.fenvalia.centroshealth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no includes and no id-only views, the binding array holds three views: 0 is the
        // root LinearLayout, 1 the password field and 2 the confirm button.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * A single click wrapper is created in the constructor with source id 1. It forwards clicks to
     * _internalCallbackOnClick and is attached on a full refresh.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback9;
    // listeners
    private OnImeActionDoneListenerImpl mViewModelOnConfirmBtnClickedComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener passwordEdtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.oldPasswordField.get()
            //         is viewModel.oldPasswordField.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEdt);
            // localize variables for thread safety
            // viewModel.oldPasswordField != null
            boolean viewModelOldPasswordFieldJavaLangObjectNull = false;
            // viewModel.oldPasswordField
            androidx.databinding.ObservableField<java.lang.String> viewModelOldPasswordField = null;
            // viewModel
            com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel viewModel = mViewModel;



            viewModelOldPasswordFieldJavaLangObjectNull = (viewModel) != (null);
            if (viewModelOldPasswordFieldJavaLangObjectNull) {




                viewModelOldPasswordField = viewModel.oldPasswordField;

                viewModelOldPasswordFieldJavaLangObjectNull = (viewModelOldPasswordField) != (null);
                if (viewModelOldPasswordFieldJavaLangObjectNull) {




                    viewModelOldPasswordField.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentMigrateToLoginWithPatientIdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentMigrateToLoginWithPatientIdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 counts the local ids 0 to 2. The button comes from slot 2 and the password field
        // from slot 1.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            );
        this.confirmBtn.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordEdt.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes bit 0x8. A full refresh therefore
                // rewrites the enabled state, the text and the IME listener, and attaches the
                // click listener and text watcher again.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subscribes to the new view model under id 1, then marks bit 0x2. Masks 0xb, 0xe and 0xa all
     * include that bit, so the password text, button state and IME listener are recomputed against
     * the new view model.
     */
    public void setViewModel(@Nullable com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel ViewModel) {
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler sets its bit and returns true only for field id 0, which ObservableField
        // and ObservableBoolean send from set. Any other id, or an unknown localFieldId, returns
        // false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOldPasswordField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModel((com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel) object, fieldId);
            case 2 :
                return onChangeViewModelContinueBtnEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelOldPasswordField(androidx.databinding.ObservableField<java.lang.String> ViewModelOldPasswordField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContinueBtnEnabled(androidx.databinding.ObservableBoolean ViewModelContinueBtnEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so a change arriving during the pass
        // sets a new bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelContinueBtnEnabled = false;
        java.lang.String androidxDatabindingObservableFieldOfStringViewModelOldPasswordFieldGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelOldPasswordField = null;
        com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean viewModelContinueBtnEnabledJavaLangObjectNull = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xb covers a full refresh, the view model or oldPasswordField. For example,
            // typing sets only 0x1: 0x1 & 0xb is nonzero, so the text is reread, while 0x1 & 0xe
            // and 0x1 & 0xa are zero, so the button state and IME listener stay as they are.
            if ((dirtyFlags & 0xbL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.oldPasswordField
                        viewModelOldPasswordField = viewModel.oldPasswordField;
                    }
                    updateRegistration(0, viewModelOldPasswordField);


                    if (viewModelOldPasswordField != null) {
                        // read viewModel.oldPasswordField.get()
                        androidxDatabindingObservableFieldOfStringViewModelOldPasswordFieldGet = viewModelOldPasswordField.get();
                    }
                }
            // Mask 0xe covers continueBtnEnabled (0x4). With no view model or no field, the flag
            // keeps its default false, so the button is disabled.
            if ((dirtyFlags & 0xeL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.continueBtnEnabled
                        viewModelContinueBtnEnabledJavaLangObjectNull = viewModel.continueBtnEnabled;
                    }
                    updateRegistration(2, viewModelContinueBtnEnabledJavaLangObjectNull);


                    if (viewModelContinueBtnEnabledJavaLangObjectNull != null) {
                        // read viewModel.continueBtnEnabled.get()
                        viewModelContinueBtnEnabled = viewModelContinueBtnEnabledJavaLangObjectNull.get();
                    }
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.confirmBtn.setEnabled(viewModelContinueBtnEnabled);
        }
        // The click listener and text watcher are attached only when the full-refresh bit 0x8 is
        // set, not on each field change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.confirmBtn.setOnClickListener(mCallback9);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEdt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordEdtandroidTextAttrChanged);
        }
        // One OnImeActionDoneListenerImpl is created on first need and reused, and setValue points
        // it at the current view model. With no view model, null is passed to
        // setOnImeActionDoneListener instead.
        if ((dirtyFlags & 0xaL) != 0) {

            OnImeActionDoneListenerImpl viewModelOnConfirmBtnClickedComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener_1 = null;
            if (viewModel != null) {
                viewModelOnConfirmBtnClickedComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener_1 = (((mViewModelOnConfirmBtnClickedComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener == null) ? (mViewModelOnConfirmBtnClickedComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener = new OnImeActionDoneListenerImpl()) : mViewModelOnConfirmBtnClickedComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener).setValue(viewModel));
            }

            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnImeActionDoneListener(this.passwordEdt, viewModelOnConfirmBtnClickedComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener_1);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEdt, androidxDatabindingObservableFieldOfStringViewModelOldPasswordFieldGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not checked because mCallback9, with id 1, is the only click callback. A
        // click with no view model set does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onConfirmBtnClicked();
        }
    }
    // Listener Stub Implementations
    public static class OnImeActionDoneListenerImpl implements com.fenvalia.centroshealth.projectcore.binding.OnImeActionDoneListener{
        /**
         * This is the view model that onImeActionDone forwards to, assigned by executeBindings
         * before the listener is passed on.
         */
        private com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel value;
        /**
         * Returns null for a null view model, so callers get no listener rather than one pointing
         * at nothing.
         */
        public OnImeActionDoneListenerImpl setValue(com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdViewModel value) {
            this.value = value;
            return ((value) == null) ? null : this;
        }
        @Override
        public void onImeActionDone(){
            // The keyboard's done action triggers the same onConfirmBtnClicked as the confirm
            // button.
            this.value.onConfirmBtnClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
