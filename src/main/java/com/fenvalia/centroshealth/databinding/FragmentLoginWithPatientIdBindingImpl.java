/*
 * Binds the patient-ID login screen to a LoginWithPatientIdViewModel. The view model's versionName
 * feeds the version label, its studyCode is bound both ways to the study-code field, and the view
 * model itself is handed to the included loginFields binding. Changes and setViewModel only set
 * bits in mDirtyFlags and request a rebind, and executeBindings later refreshes just the views
 * those bits select. Local field ids link the two sides: updateRegistration with id 0, 1 or 3
 * subscribes an observable, and onFieldChange routes its notification by that id to the handler
 * setting the matching bit.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvalia.earlylook.R;

public class FragmentLoginWithPatientIdBindingImpl extends FragmentLoginWithPatientIdBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table is sized for the five binding slots. It records that the container in
        // slot 1 holds the layout_login_with_patient_id include, whose binding lands in slot 4 of
        // the array that mapBindings fills.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"layout_login_with_patient_id"},
            new int[] {4},
            new int[] {com.fenvalia.earlylook.R.layout.layout_login_with_patient_id});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener studyCodeEdtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.studyCode.get()
            //         is viewModel.studyCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(studyCodeEdt);
            // localize variables for thread safety
            com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel viewModel = mViewModel;

            if (viewModel != null) {
                // viewModel.studyCode
                androidx.databinding.ObservableField<java.lang.String> viewModelStudyCode = viewModel.studyCode;

                if (viewModelStudyCode != null) {
                    viewModelStudyCode.set(callbackArg_0);
                }
            }
        }
    };

    public FragmentLoginWithPatientIdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * The slots are 0 for the ScrollView root, 1 for the LinearLayout, 2 for the study-code field,
     * 3 for the version label and 4 for the included binding. The 4 passed to super counts the
     * local field ids 0 to 3.
     */
    private FragmentLoginWithPatientIdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (com.fenvalia.centroshealth.databinding.LayoutLoginWithPatientIdBinding) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        setContainedBinding(this.loginFields);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.studyCodeEdt.setTag(null);
        this.versionTxt.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 means a full refresh. Every mask tested in executeBindings includes it,
                // so one pass rewrites each bound view and attaches the text watcher. The included
                // binding is invalidated as well, so its views refresh in the same cycle.
                mDirtyFlags = 0x10L;
        }
        loginFields.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, so waiting on this binding waits on
        // the login fields too.
        if (loginFields.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Subscribes to the new view model under id 1 before storing it. It then marks bit 0x2, which
     * masks 0x13, 0x1a and 0x12 all include, so the label, the study-code text and the included
     * binding are all recomputed against it.
     */
    public void setViewModel(@Nullable com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel ViewModel) {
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
        // localFieldId is the id given to updateRegistration: 0 is versionName, 1 the view model,
        // 2 the included binding and 3 studyCode. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVersionName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModel((com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel) object, fieldId);
            case 2 :
                return onChangeLoginFields((com.fenvalia.centroshealth.databinding.LayoutLoginWithPatientIdBinding) object, fieldId);
            case 3 :
                return onChangeViewModelStudyCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVersionName(androidx.databinding.ObservableField<java.lang.String> ViewModelVersionName, int fieldId) {
        // Only field id 0, which ObservableField.set sends, sets the bit and returns true. Other
        // ids return false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginFields(com.fenvalia.centroshealth.databinding.LayoutLoginWithPatientIdBinding LoginFields, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStudyCode(androidx.databinding.ObservableField<java.lang.String> ViewModelStudyCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change arriving mid-pass sets a
        // fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingObservableFieldOfViewModelStudyCodeGet = null;
        java.lang.String androidxDatabindingObservableFieldOfViewModelVersionNameGet = null;
        java.lang.String viewModelVersionNameAndroidResourcesGetStringVersionViewModelVersionNameGet = null;
        com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelVersionName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelStudyCode = null;

        if ((dirtyFlags & 0x1bL) != 0) {


            // Mask 0x13 covers a full refresh, the view model or versionName. For example, a
            // versionName change sets only 0x1: 0x1 & 0x13 is nonzero, so the label is rebuilt,
            // while 0x1 & 0x1a is zero, so the study-code text is untouched. Re-registering id 0
            // moves the subscription to the current field, or drops it when that field is null.
            if ((dirtyFlags & 0x13L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.versionName
                        viewModelVersionName = viewModel.versionName;
                    }
                    updateRegistration(0, viewModelVersionName);


                    if (viewModelVersionName != null) {
                        // read viewModel.versionName.get()
                        androidxDatabindingObservableFieldOfViewModelVersionNameGet = viewModelVersionName.get();
                    }

                    // read VersionNameUtils.getFullVersionName(versionTxt.getResources().getString(R.string.version), viewModel.versionName.get())
                    viewModelVersionNameAndroidResourcesGetStringVersionViewModelVersionNameGet = com.fenvalia.centroshealth.auth.VersionNameUtilsKt.getFullVersionName(this.versionTxt.getResources().getString(R.string.version), androidxDatabindingObservableFieldOfViewModelVersionNameGet);
                }
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.studyCode
                        viewModelStudyCode = viewModel.studyCode;
                    }
                    updateRegistration(3, viewModelStudyCode);


                    if (viewModelStudyCode != null) {
                        // read viewModel.studyCode.get()
                        androidxDatabindingObservableFieldOfViewModelStudyCodeGet = viewModelStudyCode.get();
                    }
                }
        }
        // Mask 0x12 passes the view model on only for a full refresh or a new view model, not for
        // a change in one of its fields.
        if ((dirtyFlags & 0x12L) != 0) {

            this.loginFields.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.studyCodeEdt, androidxDatabindingObservableFieldOfViewModelStudyCodeGet);
        }
        // The watcher feeding the inverse listener is attached only when bit 0x10 is set, not on
        // each field change.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.studyCodeEdt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, studyCodeEdtandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionTxt, viewModelVersionNameAndroidResourcesGetStringVersionViewModelVersionNameGet);
        }
        executeBindingsOn(loginFields);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
