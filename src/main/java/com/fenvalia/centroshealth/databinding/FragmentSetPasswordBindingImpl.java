/*
 * Connects an inflated set-password layout to its views. The public constructor has mapBindings
 * fill a three-slot array, and the private constructor hands those views to the superclass. Rebind
 * state lives in the mDirtyFlags bit mask, which is always read and written while synchronized on
 * the binding. invalidateAll and view-model change notices set bits, hasPendingBindings reports
 * them, and executeBindings clears them without touching any view.
 */
package com.fenvalia.centroshealth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.shockwave.pdfium.R;

public class FragmentSetPasswordBindingImpl extends FragmentSetPasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Each value is the binding-array slot for that view id and must match the index the
        // private constructor casts: title goes to slot 1 and the password view to slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.fenvalia.earlylook.R.id.password_view, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 3 covers the root at slot 0 plus the two id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 gives one observable slot, index 0, which is the only case
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (com.fenvalia.centroshealth.auth.password.PasswordView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so only bit 0x2L remains and any pending viewModel
                // bit is dropped before requestRebind schedules executeBindings.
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
        // Any id other than 2 returns false, which tells the caller this layout has no such
        // variable.
        boolean variableSet = true;
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            setViewModel((com.fenvalia.centroshealth.auth.password.set.SetPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.fenvalia.centroshealth.auth.password.set.SetPasswordViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.fenvalia.centroshealth.auth.password.set.SetPasswordViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.auth.password.set.SetPasswordViewModel ViewModel, int fieldId) {
        // fieldId 0 is the data binding all-properties id, so only a whole-object change marks the
        // view model dirty and asks for a rebind.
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
        synchronized(this) {
            // Every pending bit is discarded unread, because no view in this layout depends on the
            // view model.
            mDirtyFlags = 0;
        }
    }
    /**
     * The field starts with all 64 bits set, but the constructor's invalidateAll narrows it to
     * 0x2L.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
