/*
 * Binds the set-answers layout. Slot 1, the OK button, and slot 2, the answers list, are handed to
 * the superclass. A single click callback is built in the constructor and installed only when
 * executeBindings sees the invalidate bit 0x2L. Clicks reach _internalCallbackOnClick, which reads
 * mViewModel at click time. For that reason, swapping the view model sets bit 0x1L but writes
 * nothing to the views.
 */
package com.fenvalia.centroshealth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.earlylook.R;

public class FragmentSetSecurityQuestionsAnswersBindingImpl extends FragmentSetSecurityQuestionsAnswersBinding implements com.fenvalia.centroshealth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Only the list is found by id; the OK button fills slot 1 of the array without an entry
        // here.
        sViewsWithIds.put(R.id.securityQuestionsAnswerList, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private final android.view.View.OnClickListener mCallback11;

    public FragmentSetSecurityQuestionsAnswersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSetSecurityQuestionsAnswersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.okBtn.setTag(null);
        setRootTag(root);
        // Source id 1 tags this callback. One instance is kept for the life of the binding and
        // reinstalled on each full invalidate.
        mCallback11 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2L makes the next executeBindings reinstall the click listener.
                mDirtyFlags = 0x2L;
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
            setViewModel((com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel ViewModel) {
        // Slot 0 registration routes the model's change notices to onFieldChange; passing null
        // drops the previous registration.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 2 is the viewModel variable, so listeners on this binding learn the variable
        // changed before the rebind is queued.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the invalidate bit reinstalls the listener. For example, after setViewModel alone
        // dirtyFlags is 0x1, and 0x1 & 0x2 is 0, so nothing is redone.
        if ((dirtyFlags & 0x2L) != 0) {
            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnSafeClickListener(this.okBtn, mCallback11);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersViewModel viewModel = mViewModel;
        // A click before any view model is set, or after it is set to null, does nothing.
        if (viewModel != null) {
            viewModel.onAnswerBtnClicked();
        }
    }
    /**
     * The initial all-ones value is replaced by 0x2L when the constructor calls invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
