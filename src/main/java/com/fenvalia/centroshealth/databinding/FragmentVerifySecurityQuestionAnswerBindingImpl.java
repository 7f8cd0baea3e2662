/*
 * Two-way binds a security-question screen. The value view shows viewModel.question, and okBtn is
 * enabled from isOkBtnEnabled. answerEdt mirrors userAnswer and writes edits back through
 * answerEdtandroidTextAttrChanged. Both the OK button and the keyboard done action call
 * onOkBtnClicked. The three observables and the view model use local slots 0 to 3, with dirty bits
 * 0x1 to 0x8, and 0x10 marks a full invalidate. executeBindings re-reads an observable only when
 * its bit, the view-model bit or the invalidate bit is set. It then re-registers that observable
 * so its next change returns through onFieldChange.
 */
package com.fenvalia.centroshealth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.earlylook.R;

public class FragmentVerifySecurityQuestionAnswerBindingImpl extends FragmentVerifySecurityQuestionAnswerBinding implements com.fenvalia.centroshealth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Only the logo is found by id, at slot 4; slots 1 to 3 fill without entries here.
        sViewsWithIds.put(R.id.logo_img, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private final android.view.View.OnClickListener mCallback10;
    /**
     * Created on first need in executeBindings and then reused, with setValue swapping in the
     * current view model.
     */
    private OnImeActionDoneListenerImpl mOkBtnImeActionDoneListener;
    // Writes the edited answer text back to viewModel.userAnswer
    private androidx.databinding.InverseBindingListener answerEdtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current text. If the view model or its userAnswer is null, the
            // edit is dropped. Setting userAnswer fires slot 2, so bit 0x4 triggers a rebind that
            // writes the same text back. TextViewBindingAdapter.setText returns early when the
            // text is unchanged, so the cursor is not reset and no loop forms.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(answerEdt);
            com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelUserAnswer = viewModel.userAnswer;
                if (viewModelUserAnswer != null) {
                    viewModelUserAnswer.set(callbackArg_0);
                }
            }
        }
    };

    public FragmentVerifySecurityQuestionAnswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots hold the root, value, answer field, OK button and logo.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentVerifySecurityQuestionAnswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local field slots: 0 is question, 1 is isOkBtnEnabled, 2 is userAnswer and 3 is the
        // view model itself.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.answerEdt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.okBtn.setTag(null);
        this.value.setTag(null);
        setRootTag(root);
        // Source id 1 tags the OK button's click callback, which is created once and reinstalled
        // on each full invalidate.
        mCallback10 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x10 is set, yet every mask tested in executeBindings includes 0x10. For
                // example, 0x10 & 0x19 is nonzero, so a full invalidate refreshes every view.
                mDirtyFlags = 0x10L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            setViewModel((com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel ViewModel) {
        // Slot 3 matches bit 0x8, which every view-model-dependent mask in executeBindings
        // includes.
        updateRegistration(3, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot maps to its own dirty bit: 0 to 0x1, 1 to 0x2, 2 to 0x4 and 3 to 0x8.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelQuestion((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsOkBtnEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelUserAnswer((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModel((com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelQuestion(androidx.databinding.ObservableField<java.lang.String> ViewModelQuestion, int fieldId) {
        // Only a whole-value notice (fieldId 0) on the question field marks bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsOkBtnEnabled(androidx.databinding.ObservableBoolean ViewModelIsOkBtnEnabled, int fieldId) {
        // A change to isOkBtnEnabled marks bit 0x2, which leads only to okBtn.setEnabled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserAnswer(androidx.databinding.ObservableField<java.lang.String> ViewModelUserAnswer, int fieldId) {
        // A change to userAnswer marks bit 0x4; the answer text is re-read and written to
        // answerEdt.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel ViewModel, int fieldId) {
        // Replacing the whole model's state marks bit 0x8, which re-reads every field and
        // refreshes the IME listener.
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
        java.lang.String viewModelQuestionGet = null;
        androidx.databinding.ObservableBoolean viewModelIsOkBtnEnabled = null;
        boolean viewModelIsOkBtnEnabledGet = false;
        com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelQuestion = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUserAnswer = null;
        java.lang.String viewModelUserAnswerGet = null;
        com.fenvalia.centroshealth.projectcore.binding.OnImeActionDoneListener viewModelJavaLangObjectNullViewModelOkBtnImeActionDoneListener = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1f is the union of all five bits, so any pending change enters the read phase.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 means the question, view model or invalidate bit is set. A userAnswer change
            // alone gives 0x4, and 0x4 & 0x19 is 0, so the question is not re-read.
            if ((dirtyFlags & 0x19L) != 0) {
                    viewModelQuestion = null;


                    if (viewModel != null) {
                        // read viewModel.question
                        viewModelQuestion = viewModel.question;
                    }
                    // Registration runs even with a null observable, so a removed or replaced
                    // field stops being watched; with no view model the question text stays null.
                    updateRegistration(0, viewModelQuestion);


                    if (viewModelQuestion != null) {
                        // read viewModel.question.get()
                        viewModelQuestionGet = viewModelQuestion.get();
                    }
            }
            // 0x1a covers isOkBtnEnabled, the view model and invalidate. With no view model the
            // value stays false, so the button is disabled.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.isOkBtnEnabled
                        viewModelIsOkBtnEnabled = viewModel.isOkBtnEnabled;
                    }
                    updateRegistration(1, viewModelIsOkBtnEnabled);


                    if (viewModelIsOkBtnEnabled != null) {
                        // read viewModel.isOkBtnEnabled.get()
                        viewModelIsOkBtnEnabledGet = viewModelIsOkBtnEnabled.get();
                    }
            }
            // 0x1c covers userAnswer, the view model and invalidate; a null model leaves the
            // answer text null.
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.userAnswer
                        viewModelUserAnswer = viewModel.userAnswer;
                    }
                    updateRegistration(2, viewModelUserAnswer);


                    if (viewModelUserAnswer != null) {
                        // read viewModel.userAnswer.get()
                        viewModelUserAnswerGet = viewModelUserAnswer.get();
                    }
            }
            // 0x18 means the view model or invalidate bit is set, because the IME listener depends
            // only on which model is bound, not on its fields.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // viewModel::onOkBtnClicked, reusing the cached listener
                        if (mOkBtnImeActionDoneListener == null) {
                            mOkBtnImeActionDoneListener = new OnImeActionDoneListenerImpl();
                        }
                        // setValue returns this instance for a non-null model. With no model this
                        // stays null, so the adapter receives null.
                        viewModelJavaLangObjectNullViewModelOkBtnImeActionDoneListener = mOkBtnImeActionDoneListener.setValue(viewModel);
                    }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Only view-model or invalidate changes reattach the IME listener.
            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnImeActionDoneListener(this.answerEdt, viewModelJavaLangObjectNullViewModelOkBtnImeActionDoneListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Pushes the model's answer into the field; the inverse listener carries edits the
            // other way.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.answerEdt, viewModelUserAnswerGet);
        }
        // The text watcher and click listener are attached only on a full invalidate, because both
        // read mViewModel when they fire.
        if ((dirtyFlags & 0x10L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.answerEdt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, answerEdtandroidTextAttrChanged);
            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnSafeClickListener(this.okBtn, mCallback10);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Runs on isOkBtnEnabled, view-model or invalidate changes.
            this.okBtn.setEnabled(viewModelIsOkBtnEnabledGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Runs on question, view-model or invalidate changes.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.value, viewModelQuestionGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel viewModel = mViewModel;
        // A click with no view model bound is ignored.
        if (viewModel != null) {
            viewModel.onOkBtnClicked();
        }
    }
    /**
     * Reusable holder that sends the keyboard done action to a view model. setValue returns null
     * for a null model, so the view gets no listener rather than one holding null.
     */
    public static class OnImeActionDoneListenerImpl implements com.fenvalia.centroshealth.projectcore.binding.OnImeActionDoneListener{
        private com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel value;
        public OnImeActionDoneListenerImpl setValue(com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerViewModel value) {
            this.value = value;
            return ((value == null)) ? null : this;
        }
        @Override
        public void onImeActionDone(){
            // No null check is made here; executeBindings hands this instance out only after
            // setValue with a non-null model.
            this.value.onOkBtnClicked();
        }
    }
    /**
     * The initial all-ones value is narrowed to 0x10 by the constructor's invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.question
        flag 1 (0x2L): viewModel.isOkBtnEnabled
        flag 2 (0x4L): viewModel.userAnswer
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
