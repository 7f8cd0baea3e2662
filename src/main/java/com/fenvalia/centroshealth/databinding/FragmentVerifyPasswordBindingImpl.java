/*
 * Binds the verify-password layout and sends its two user events to the view model. A click on the
 * logout button goes to onLogoutClick, and password changes from the password view go to
 * onPasswordChanged. Both callbacks are built once in the constructor and installed when
 * executeBindings sees the invalidate bit 0x2L. Each handler reads mViewModel when the event
 * fires, so a later setViewModel takes effect without reinstalling anything.
 */
package com.fenvalia.centroshealth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.shockwave.pdfium.R;

public class FragmentVerifyPasswordBindingImpl extends FragmentVerifyPasswordBinding implements com.fenvalia.centroshealth.generated.callback.PasswordWatcher.Listener, com.fenvalia.centroshealth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Only the title is found by id, at slot 3; the password view (slot 1) and logout button
        // (slot 2) fill their slots without entries here.
        sViewsWithIds.put(R.id.title, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private final com.fenvalia.centroshealth.auth.password.PasswordView.PasswordWatcher mCallback12;
    private final android.view.View.OnClickListener mCallback13;

    public FragmentVerifyPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots hold the root, password view, logout button and title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentVerifyPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.fenvalia.centroshealth.auth.password.PasswordView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.logoutBtn.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordView.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 tell the two callbacks apart. The PasswordWatcher forwards to
        // _internalCallbackOnPasswordChanged and the OnClickListener to _internalCallbackOnClick,
        // so neither handler needs to check sourceId.
        mCallback12 = new com.fenvalia.centroshealth.generated.callback.PasswordWatcher(this, 1);
        mCallback13 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setViewModel((com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel ViewModel) {
        // Slot 0 receives the model's change notices; passing null unregisters the previous model.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel ViewModel, int fieldId) {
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
        // Both listeners are installed only on a full invalidate. A view-model change sets just
        // 0x1L, and 0x1 & 0x2 is 0.
        if ((dirtyFlags & 0x2L) != 0) {
            this.logoutBtn.setOnClickListener(mCallback13);
            // The watcher is attached through the project's BindingAdapters helper, not a setter
            // on the view.
            com.fenvalia.centroshealth.auth.utils.BindingAdapters.setOnPinChangedListener(this.passwordView, mCallback12);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel viewModel = mViewModel;
        // Logout clicks with no view model bound are ignored.
        if (viewModel != null) {
            viewModel.onLogoutClick();
        }
    }
    @Override
    public final void _internalCallbackOnPasswordChanged(int sourceId , java.lang.String callbackArg_0) {
        // localize variables for thread safety
        com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordViewModel viewModel = mViewModel;
        // Password text arrives as a String from the watcher and is passed unchanged; it is
        // dropped if no view model is bound.
        if (viewModel != null) {
            viewModel.onPasswordChanged(callbackArg_0);
        }
    }
    /**
     * The initial all-ones value is narrowed to 0x2L by the constructor's invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
