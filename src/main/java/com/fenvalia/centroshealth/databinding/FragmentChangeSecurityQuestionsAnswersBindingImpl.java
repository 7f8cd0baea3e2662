/*
 * Generated binding that links the security-answers layout to its view model. The constructor
 * fills three view slots, builds a password watcher and schedules a first pass. executeBindings
 * hooks the watcher onto the input view only when the full-invalidate flag is set. Every change
 * then arrives at _internalCallbackOnPasswordChanged, which passes it to the view model set at
 * that moment. The dirty flags are touched only while holding the instance lock.
 */
package com.fenvalia.centroshealth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.password.PasswordView;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersViewModel;
import com.fenvalia.centroshealth.auth.utils.BindingAdapters;
import com.fenvalia.centroshealth.generated.callback.PasswordWatcher;
import com.shockwave.pdfium.R;

public class FragmentChangeSecurityQuestionsAnswersBindingImpl extends FragmentChangeSecurityQuestionsAnswersBinding implements PasswordWatcher.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 2 is filled by finding the title by id; slot 0 holds the root LinearLayout and slot 1
    // the input view, matching the count of 3 given to mapBindings.
    sViewsWithIds.put(R.id.title, 2);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final PasswordView.PasswordWatcher mCallback5;

  // State
  private long mDirtyFlags = -1L;
  public FragmentChangeSecurityQuestionsAnswersBindingImpl(
      @NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentChangeSecurityQuestionsAnswersBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (PasswordView) bindings[1]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.passwordView.setTag(null);
    setRootTag(root);
    // listeners
    mCallback5 = new PasswordWatcher(this, 1);
    // Called after the watcher exists, so the first executeBindings has something to attach.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only 0x2, the flag executeBindings tests; bit 0x1 records view model changes.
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

  public void setViewModel(
      @Nullable ChangeSecurityQuestionsAnswersViewModel ViewModel) {
    // Slot 0 registration routes the model's change notifications to onFieldChange with local id
    // 0.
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
        return onChangeViewModel((ChangeSecurityQuestionsAnswersViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(ChangeSecurityQuestionsAnswersViewModel ViewModel,
      int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        // A true result asks the base class to schedule a rebind.
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags together under the lock keeps any change made during this
      // pass for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The watcher is attached only on a full invalidation; a new view model needs no reattachment,
    // because the callback reads mViewModel on every call.
    if ((dirtyFlags & 0x2L) != 0) {

        BindingAdapters.setOnPinChangedListener(this.passwordView, mCallback5);
    }
  }
  // callback impls
  public final void _internalCallbackOnPasswordChanged(int sourceId , java.lang.String callbackArg_0) {
    // localize variables for thread safety
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    // viewModel
    ChangeSecurityQuestionsAnswersViewModel viewModel = mViewModel;



    // A single read into a local; with no model set, the change is ignored.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {




      viewModel.onPasswordChanged(callbackArg_0);
    }
  }
}
