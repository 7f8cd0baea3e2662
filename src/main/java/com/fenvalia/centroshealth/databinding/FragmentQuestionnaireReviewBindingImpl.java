/*
 * Keeps the questionnaire review screen's views in step with a ReviewViewModel and a
 * ReviewTableAdapter. Setters and change callbacks set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes those bits and reads viewModel.reviewModel. It then pushes header
 * and footer text, three visibilities, button text and the table adapter onto the views, but only
 * for the groups whose bits are set. The view model is watched in observable slot 0 and its
 * reviewModel field in slot 1, so a change to either schedules another pass. A tap on yesBtn goes
 * through _internalCallbackOnClick to the current view model's onAction.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentQuestionnaireReviewBindingImpl extends FragmentQuestionnaireReviewBinding implements com.fenvalia.centroshealth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts and no view is looked up by id, so all five views
        // are found through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Click listener for yesBtn, built with source id 1; it is attached only during a full rebind
     * (bit 0x8).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Collects the five views of the layout: index 0 is the root ScrollView, 1 the header text, 2
     * the table, 3 the question text and 4 the button. They are handed to the private constructor
     * in that order.
     */
    public FragmentQuestionnaireReviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentQuestionnaireReviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding uses: slot 0 for the view model and
        // slot 1 for its reviewModel field.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.Button) bindings[4]
            );
        // The tags were only needed to find the views; once the fields hold them, the tags are
        // cleared.
        this.headerQuestionText.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.questionText.setTag(null);
        this.reviewTableView.setTag(null);
        this.yesBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.fenvalia.centroshealth.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first pass binds every view, including the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. The value 0x8 alone is enough because each group
                // in executeBindings tests a mask that contains it (0xb, 0xc and 0x8). The bits
                // are 0x1 for the view model, 0x2 for its reviewModel field, 0x4 for the adapter
                // and 0x8 for a full rebind.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, including the -1 start value that has every bit set
            // before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 1 = adapter, 2 = viewModel
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by id: 1 goes to setAdapter and 2 to setViewModel. Any other id
        // returns false, so the caller knows the variable was not taken. A value of the wrong type
        // for a known id fails at the cast.
        boolean variableSet = true;
            if (1 == variableId) {
                setAdapter((com.fenvalia.centroshealth.ui.questionnaire.review.adapter.ReviewTableAdapter) variable);
            }
            else if (2 == variableId) {
                setViewModel((com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable com.fenvalia.centroshealth.ui.questionnaire.review.adapter.ReviewTableAdapter Adapter) {
        // The adapter is not observed. Only bit 0x4 is set, so the RecyclerView picks the adapter
        // up in the 0xc block of the next pass.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel ViewModel) {
        // Moves the slot-0 observation from the old view model to the new one, or drops it for
        // null, before storing it. After that, changes on the old object no longer mark this
        // binding dirty.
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
        // Runs when an object watched in a local slot reports a change. It returns true when that
        // change should lead to a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelReviewModel((androidx.databinding.ObservableField<com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the data binding library's id for a change to every property. Only
            // that case marks the view model dirty; single-property ids are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelReviewModel(androidx.databinding.ObservableField<com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewModel> ViewModelReviewModel, int fieldId) {
        switch (fieldId) {
            // Same rule for the reviewModel field: setting a new ReviewModel sets bit 0x2.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A change that arrives while binding then
        // sets fresh bits and schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenvalia.centroshealth.ui.questionnaire.review.adapter.ReviewTableAdapter adapter = mAdapter;
        java.lang.String viewModelReviewModelHeaderText = null;
        com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel viewModel = mViewModel;
        boolean viewModelReviewModelFooterTextVisible = false;
        androidx.databinding.ObservableField<com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewModel> viewModelReviewModel = null;
        java.lang.String viewModelReviewModelBtnText = null;
        int viewModelReviewModelBtnVisibleViewVisibleViewGone = 0;
        com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewModel viewModelReviewModelGet = null;
        java.lang.String viewModelReviewModelFooterText = null;
        boolean viewModelReviewModelTableVisible = false;
        boolean viewModelReviewModelBtnVisible = false;
        int viewModelReviewModelFooterTextVisibleViewVisibleViewGone = 0;
        int viewModelReviewModelTableVisibleViewVisibleViewGone = 0;

        // Bits 0x1, 0x2 or 0x8 re-read the whole chain viewModel.reviewModel.get(). If the view
        // model, the field or the model is null, every text stays null and every boolean stays
        // false. In that case the footer text, the table and the button all end up GONE.
        if ((dirtyFlags & 0xbL) != 0) {



                if (viewModel != null) {
                    // read viewModel.reviewModel
                    viewModelReviewModel = viewModel.getReviewModel();
                }
            // Points observation slot 1 at the current reviewModel field, or clears it when null.
            // Replacing the view model therefore also moves the watch onto the new model's field.
            updateRegistration(1, viewModelReviewModel);


                if (viewModelReviewModel != null) {
                    // read viewModel.reviewModel.get()
                    viewModelReviewModelGet = viewModelReviewModel.get();
                }


                if (viewModelReviewModelGet != null) {
                    // read viewModel.reviewModel.get().headerText
                    viewModelReviewModelHeaderText = viewModelReviewModelGet.getHeaderText();
                    // read viewModel.reviewModel.get().footerTextVisible
                    viewModelReviewModelFooterTextVisible = viewModelReviewModelGet.getFooterTextVisible();
                    // read viewModel.reviewModel.get().footerText
                    viewModelReviewModelFooterText = viewModelReviewModelGet.getFooterText();
                    // read viewModel.reviewModel.get().tableVisible
                    viewModelReviewModelTableVisible = viewModelReviewModelGet.isTableVisible();
                    // read viewModel.reviewModel.get().btnText
                    viewModelReviewModelBtnText = viewModelReviewModelGet.getBtnText();
                    // read viewModel.reviewModel.get().btnVisible
                    viewModelReviewModelBtnVisible = viewModelReviewModelGet.isBtnVisible();
                }
            if((dirtyFlags & 0xbL) != 0) {
                if(viewModelReviewModelFooterTextVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(viewModelReviewModelTableVisible) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(viewModelReviewModelBtnVisible) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read viewModel.reviewModel.get().footerTextVisible ? View.VISIBLE : View.GONE
                viewModelReviewModelFooterTextVisibleViewVisibleViewGone = ((viewModelReviewModelFooterTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.reviewModel.get().tableVisible ? View.VISIBLE : View.GONE
                viewModelReviewModelTableVisibleViewVisibleViewGone = ((viewModelReviewModelTableVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.reviewModel.get().btnVisible ? View.VISIBLE : View.GONE
                viewModelReviewModelBtnVisibleViewVisibleViewGone = ((viewModelReviewModelBtnVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The header text goes to headerQuestionText and the footer text to questionText, both
        // through setConvertTextFromHTML. For example, btnVisible false makes yesBtn GONE while
        // its text is still set to btnText.
        if ((dirtyFlags & 0xbL) != 0) {

            com.fenvalia.centroshealth.ui.questionnaire.review.util.BindingAdapterKt.setConvertTextFromHTML(this.headerQuestionText, viewModelReviewModelHeaderText);
            com.fenvalia.centroshealth.ui.questionnaire.review.util.BindingAdapterKt.setConvertTextFromHTML(this.questionText, viewModelReviewModelFooterText);
            this.questionText.setVisibility(viewModelReviewModelFooterTextVisibleViewVisibleViewGone);
            this.reviewTableView.setVisibility(viewModelReviewModelTableVisibleViewVisibleViewGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.yesBtn, viewModelReviewModelBtnText);
            this.yesBtn.setVisibility(viewModelReviewModelBtnVisibleViewVisibleViewGone);

        }
        // Mask 0xc (adapter bit or full rebind) hands the adapter, possibly null, to the
        // RecyclerView.
        if ((dirtyFlags & 0xcL) != 0) {

            this.reviewTableView.setAdapter(adapter);
        }
        // Only a full rebind attaches the click listener. The listener reads mViewModel at click
        // time, so it needs no reattaching when the view model changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.yesBtn.setOnClickListener(mCallback15);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.fenvalia.centroshealth.ui.questionnaire.review.ReviewViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Reads mViewModel into a local once, so a concurrent setViewModel cannot null it between
        // the check and the call. A tap with no view model does nothing. sourceId is not checked
        // because this layout has a single callback.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onAction();
        }
    }
}
