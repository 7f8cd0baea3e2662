/*
 * Binds the patient-id registration screen to a RegisterWithPatientIdViewModel in both directions.
 * Setting the view model, or a change in one of its observable fields, sets a bit in mDirtyFlags
 * and schedules a rebind. Those fields are versionName, patientId, registrationCode,
 * isRegisterWithPatientIdBtnEnable and studyCode. executeBindings then re-reads only the dirty
 * fields and writes them to the inputs, the button state and the version label. Three
 * InverseBindingListeners copy edited text back into the matching fields. Button clicks go through
 * _internalCallbackOnClick by source id, and the done action on the patient-id input calls
 * handleSubmitCodeBtn through OnImeActionDoneListenerImpl.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel;
import com.fenvalia.earlylook.R;

public class FragmentRegisterWithPatientIdBindingImpl extends FragmentRegisterWithPatientIdBinding implements com.fenvalia.centroshealth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the call-message label is found by its view id, at index 8; the other eight views
        // are found through binding tags.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fenvalia.earlylook.R.id.register_call_message_label, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Click callbacks by source id: mCallback6 is 1 (patient-id register button), mCallback7 is 2
     * (email button) and mCallback8 is 3 (login button).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    private OnImeActionDoneListenerImpl mViewModelHandleSubmitCodeBtnComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener patientIdEdtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.patientId.get()
            androidx.databinding.ObservableField<java.lang.String> viewModelPatientId = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.patientId != null
            boolean viewModelPatientIdJavaLangObjectNull = false;
            // text of patientIdEdt
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(patientIdEdt);
            // viewModel
            com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel viewModel = mViewModel;



            // mViewModel is read when the event fires, so this listener keeps working after
            // setViewModel without being reattached.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPatientId = viewModel.patientId;

                viewModelPatientIdJavaLangObjectNull = (viewModelPatientId) != (null);
                if (viewModelPatientIdJavaLangObjectNull) {




                    viewModelPatientId.set(((java.lang.String) callbackArg0));
                }
            }
        }
    };
    /**
     * Same pattern as the patient-id listener: registrationCodeEdt text goes into
     * viewModel.registrationCode.
     */
    private androidx.databinding.InverseBindingListener registrationCodeEdtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.registrationCode.get()
            androidx.databinding.ObservableField<java.lang.String> viewModelRegistrationCode = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.registrationCode != null
            boolean viewModelRegistrationCodeJavaLangObjectNull = false;
            // text of registrationCodeEdt
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(registrationCodeEdt);
            // viewModel
            com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelRegistrationCode = viewModel.registrationCode;

                viewModelRegistrationCodeJavaLangObjectNull = (viewModelRegistrationCode) != (null);
                if (viewModelRegistrationCodeJavaLangObjectNull) {




                    viewModelRegistrationCode.set(((java.lang.String) callbackArg0));
                }
            }
        }
    };
    /**
     * Same pattern again: studyCodeEdt text goes into viewModel.studyCode.
     */
    private androidx.databinding.InverseBindingListener studyCodeEdtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.studyCode.get()
            androidx.databinding.ObservableField<java.lang.String> viewModelStudyCode = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.studyCode != null
            boolean viewModelStudyCodeJavaLangObjectNull = false;
            // text of studyCodeEdt
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(studyCodeEdt);
            // viewModel
            com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelStudyCode = viewModel.studyCode;

                viewModelStudyCodeJavaLangObjectNull = (viewModelStudyCode) != (null);
                if (viewModelStudyCodeJavaLangObjectNull) {




                    viewModelStudyCode.set(((java.lang.String) callbackArg0));
                }
            }
        }
    };
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Dispatches by the source id given to each callback in the constructor. An id with no
        // case does nothing.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel viewModel = mViewModel;
                // loginBtn.getResources().getString(R.string.login_btn)
                java.lang.String viewModelHandleLoginBtnClickLoginBtnGetResourcesGetStringR1stringLoginBtn = null;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Looks up the login button's own label from its resources and passes it to
                    // handleLoginBtnClick. Nothing happens when no view model is set.
                    viewModelHandleLoginBtnClickLoginBtnGetResourcesGetStringR1stringLoginBtn = loginBtn.getResources().getString(R.string.login_btn);

                    viewModel.handleLoginBtnClick(viewModelHandleLoginBtnClickLoginBtnGetResourcesGetStringR1stringLoginBtn);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Source 1 is the patient-id register button. It calls the same
                    // handleSubmitCodeBtn as the keyboard's done action.
                    viewModel.handleSubmitCodeBtn();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Source 2 is the email registration button.
                    viewModel.handleRegisterWithEmailBtnClick();
                }
                break;
            }
        }
    }

    public FragmentRegisterWithPatientIdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects nine views: 0 is the root ScrollView, 1 studyCodeEdt, 2 registrationCodeEdt, 3
        // patientIdEdt, 4 registrationWithPatientIdBtn, 5 registrationWithEmailBtn, 6 loginBtn, 7
        // versionTxt and 8 the call-message label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterWithPatientIdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observable slots: 0 versionName, 1 patientId, 2 registrationCode, 3
        // isRegisterWithPatientIdBtnEnable, 4 the view model itself and 5 studyCode.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.loginBtn.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.patientIdEdt.setTag(null);
        this.registrationCodeEdt.setTag(null);
        this.registrationWithEmailBtn.setTag(null);
        this.registrationWithPatientIdBtn.setTag(null);
        this.studyCodeEdt.setTag(null);
        this.versionTxt.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 3);
        mCallback6 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 1);
        mCallback7 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 2);
        // Makes the first pass attach the watchers and click listeners and fill every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 versionName, 0x2 patientId, 0x4 registrationCode, 0x8 the
                // button-enable flag, 0x10 the view model, 0x20 studyCode and 0x40 full rebind.
                // Assigning 0x40 alone is enough because every mask in executeBindings includes
                // it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, including the -1 start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable id 2 = viewModel
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only id 2 (viewModel) is accepted; any other id returns false and leaves the binding
            // untouched.
            if (2 == variableId) {
                setViewModel((com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel ViewModel) {
        // Moves observation slot 4 to the new view model. Bit 0x10 is part of every field mask, so
        // the next pass re-reads all five fields and moves slots 0 to 3 and 5 onto the new model's
        // fields.
        updateRegistration(4, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps a change in local slot N to the bit 1<<N. For example, slot 2 (registrationCode)
        // sets 0x4 and slot 5 (studyCode) sets 0x20.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVersionName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelPatientId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelRegistrationCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelIsRegisterWithPatientIdBtnEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModel((com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel) object, fieldId);
            case 5 :
                return onChangeViewModelStudyCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVersionName(androidx.databinding.ObservableField<java.lang.String> ViewModelVersionName, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the data binding library's whole-object change id, which is what
            // ObservableField and ObservableBoolean send when set. Any other id returns false and
            // causes no rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelPatientId(androidx.databinding.ObservableField<java.lang.String> ViewModelPatientId, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelRegistrationCode(androidx.databinding.ObservableField<java.lang.String> ViewModelRegistrationCode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelIsRegisterWithPatientIdBtnEnable(androidx.databinding.ObservableBoolean ViewModelIsRegisterWithPatientIdBtnEnable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // A whole-object change on the view model sets 0x10, which refreshes every field on
            // the next pass. Single-property notifications from it are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelStudyCode(androidx.databinding.ObservableField<java.lang.String> ViewModelStudyCode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so changes made while binding schedule a new
        // pass rather than being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPatientIdGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelVersionName = null;
        java.lang.String viewModelRegistrationCodeGet = null;
        java.lang.String viewModelVersionNameGet = null;
        com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelPatientId = null;
        androidx.databinding.ObservableBoolean viewModelIsRegisterWithPatientIdBtnEnable = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRegistrationCode = null;
        boolean viewModelIsRegisterWithPatientIdBtnEnableGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelStudyCode = null;
        java.lang.String viewModelStudyCodeGet = null;
        java.lang.String viewModelVersionNameTxtResourcesGetStringRStringVersionViewModelVersionNameGet = null;
        OnImeActionDoneListenerImpl viewModelHandleSubmitCodeBtnComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener = null;

        // Mask 0x52 is the patientId bit, the view model bit or a full rebind. Each block below
        // fetches the field from the view model and moves its observation slot onto it; a null
        // field unregisters the slot. It then reads the value, leaving null or false when any link
        // is missing.
        if ((dirtyFlags & 0x52L) != 0) {



                if (viewModel != null) {
                    // read viewModel.patientId
                    viewModelPatientId = viewModel.patientId;
                }
            updateRegistration(1, viewModelPatientId);


                if (viewModelPatientId != null) {
                    // read viewModel.patientId.get()
                    viewModelPatientIdGet = viewModelPatientId.get();
                }
        }

        // Mask 0x51 is for versionName. For example, setting a new versionName sets 0x1, so only
        // this block and the versionTxt write at the end run. The label text joins the version
        // string resource with the value through getFullVersionName, even when the value is null.
        if ((dirtyFlags & 0x51L) != 0) {



                if (viewModel != null) {
                    // read viewModel.versionName
                    viewModelVersionName = viewModel.versionName;
                }
            updateRegistration(0, viewModelVersionName);


                if (viewModelVersionName != null) {
                    // read viewModel.versionName.get()
                    viewModelVersionNameGet = viewModelVersionName.get();
                }


                // read VersionNameUtils.getFullVersionName(versionTxt.resources.getString(R.string.version), viewModel.versionName.get())
                viewModelVersionNameTxtResourcesGetStringRStringVersionViewModelVersionNameGet = com.fenvalia.centroshealth.auth.VersionNameUtilsKt.getFullVersionName(versionTxt.getResources().getString(R.string.version), viewModelVersionNameGet);
        }

        // Mask 0x54 is for registrationCode, following the same steps as the patientId block.
        if ((dirtyFlags & 0x54L) != 0) {



                if (viewModel != null) {
                    // read viewModel.registrationCode
                    viewModelRegistrationCode = viewModel.registrationCode;
                }
            updateRegistration(2, viewModelRegistrationCode);


                if (viewModelRegistrationCode != null) {
                    // read viewModel.registrationCode.get()
                    viewModelRegistrationCodeGet = viewModelRegistrationCode.get();
                }
        }

        // Mask 0x58 is for the enable flag. A null view model or field leaves the flag false, so
        // the register button ends up disabled.
        if ((dirtyFlags & 0x58L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isRegisterWithPatientIdBtnEnable
                    viewModelIsRegisterWithPatientIdBtnEnable = viewModel.isRegisterWithPatientIdBtnEnable;
                }
            updateRegistration(3, viewModelIsRegisterWithPatientIdBtnEnable);


                if (viewModelIsRegisterWithPatientIdBtnEnable != null) {
                    // read viewModel.isRegisterWithPatientIdBtnEnable.get()
                    viewModelIsRegisterWithPatientIdBtnEnableGet = viewModelIsRegisterWithPatientIdBtnEnable.get();
                }
        }

        // Mask 0x70 is for studyCode: 0x20 together with 0x10 and 0x40.
        if ((dirtyFlags & 0x70L) != 0) {



                if (viewModel != null) {
                    // read viewModel.studyCode
                    viewModelStudyCode = viewModel.studyCode;
                }
            updateRegistration(5, viewModelStudyCode);


                if (viewModelStudyCode != null) {
                    // read viewModel.studyCode.get()
                    viewModelStudyCodeGet = viewModelStudyCode.get();
                }
        }

        // Reuses one cached OnImeActionDoneListenerImpl and points it at the current view model.
        // When the view model is null the local stays null, so null is what reaches
        // setOnImeActionDoneListener.
        if ((dirtyFlags & 0x50L) != 0) {

                if (viewModel != null) {
                    // read (viewModel)::handleSubmitCodeBtn
                    viewModelHandleSubmitCodeBtnComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener = ((mViewModelHandleSubmitCodeBtnComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener == null) ? (mViewModelHandleSubmitCodeBtnComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener = new OnImeActionDoneListenerImpl()) : mViewModelHandleSubmitCodeBtnComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener).setValue(viewModel);
                }
        }
        // Only a full rebind, such as the one the constructor requests, attaches the click
        // listeners and the three text watchers, so each is installed once. They all read
        // mViewModel when they fire, so a new view model does not need them reattached.
        if ((dirtyFlags & 0x40L) != 0) {

            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnSafeClickListener(this.loginBtn, mCallback8);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patientIdEdt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patientIdEdtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.registrationCodeEdt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, registrationCodeEdtandroidTextAttrChanged);
            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnSafeClickListener(this.registrationWithEmailBtn, mCallback7);
            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnSafeClickListener(this.registrationWithPatientIdBtn, mCallback6);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.studyCodeEdt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, studyCodeEdtandroidTextAttrChanged);
        }
        // The done listener is rebound whenever the view model is set or changes as a whole.
        if ((dirtyFlags & 0x50L) != 0) {

            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnImeActionDoneListener(this.patientIdEdt, viewModelHandleSubmitCodeBtnComFenvaliaCentroshealthProjectcoreBindingOnImeActionDoneListener);
        }
        // Pushes patientId into its input only when that field, the view model or everything is
        // dirty.
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patientIdEdt, viewModelPatientIdGet);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registrationCodeEdt, viewModelRegistrationCodeGet);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            // The register button's enabled state follows isRegisterWithPatientIdBtnEnable; it is
            // false when no value could be read.
            this.registrationWithPatientIdBtn.setEnabled(viewModelIsRegisterWithPatientIdBtnEnableGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.studyCodeEdt, viewModelStudyCodeGet);
        }
        // The version label is rewritten only when versionName, the view model or everything is
        // dirty.
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionTxt, viewModelVersionNameTxtResourcesGetStringRStringVersionViewModelVersionNameGet);
        }
    }
    // Listener Stub Implementations
    public static class OnImeActionDoneListenerImpl implements com.fenvalia.centroshealth.projectcore.binding.OnImeActionDoneListener{
        /**
         * Adapts the keyboard's done action to the view model. The binding caches one instance and
         * re-points it through setValue on each view-model pass.
         */
        private RegisterWithPatientIdViewModel value;
        /**
         * Returns this so the result can be handed straight to the binding adapter. Given null, it
         * returns null, so no listener object is passed on.
         */
        public OnImeActionDoneListenerImpl setValue(RegisterWithPatientIdViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onImeActionDone(){
            // Calls handleSubmitCodeBtn on the model stored by the last setValue.
            this.value.handleSubmitCodeBtn();
        }
    }
}
