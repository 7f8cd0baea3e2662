/*
 * Decides from an EventTask whether the button is hidden or shows one of four labels: view,
 * view/edit, complete or begin. The choice is recorded in a matching flag that callers read
 * through the is* getters. Each updateButton call first makes the button visible and clears every
 * flag, so afterwards at most one flag is true, and all are false when the button is hidden. The
 * task is then stored as the view's tag, so it can be read back with getTag.
 */
package com.fenvalia.centroshealth.ui.widget.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.earlylook.R;

import org.joda.time.LocalDateTime;

/**
 * {@link TaskDetailButton} represents an updatable button whose text changes based on the
 * {@link EventTask} that is passed to it
 *
 */
public class TaskDetailButton extends AppCompatButton {

    /**
     * After updateButton at most one of these four flags is true, and none is true when the button
     * is GONE.
     */
    private boolean isCompletable;
    private boolean isViewOnly;
    private boolean isViewAndEdit;
    private boolean isBeginnable;

    public TaskDetailButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /*
     * Function that either changes the visibility of the button to "gone" or updates the button's text
     * in order to determine whether a task already has been completed or not.
     */
    public void updateButton(EventTask eventTask) {
        // The same button may be updated many times, so resetting first keeps a GONE state or a
        // flag from an earlier task from carrying over.
        resetVisibilityAndFlags();
        // Branch order matters: a task that shows its time and does not allow early completion is
        // hidden before any other rule is checked.
        if (!eventTask.isAllowEarlyCompletion() && eventTask.isShowTime()) {
            setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(eventTask.getStudyContentId())) {
            setViewOnly();
        } else if (TextUtils.isEmpty(eventTask.getQuestionnaireId())
                && !eventTask.isCompliance()) {
            if (eventTask.canComplete()) {
                setCompletable();
            } else {
                this.setVisibility(View.GONE);
            }
        } else {
            if (eventTask.isComplete()) {
                if (eventTask.isAllowEdits()) {
                    LocalDateTime now = LocalDateTime.now();
                    // The early window needs early completion allowed and an expiration still in
                    // the future. The active window needs a start in the past and either no
                    // expiration or one not yet reached. For example, with a start of 09:00 and an
                    // expiration of 17:00, at 12:00 the button shows View/Edit; at 18:00, without
                    // late completion, it shows View.
                    boolean isInEarlyWindow = eventTask.isAllowEarlyCompletion()
                            && eventTask.getLocalExpirationDateTime() != null
                            && eventTask.getLocalExpirationDateTime().isAfter(now);
                    boolean isInActiveWindow = eventTask.getLocalStartDateTime().isBefore(now)
                            && (eventTask.getLocalExpirationDateTime() == null
                            || eventTask.getLocalExpirationDateTime().isAfter(now));

                    if (isInEarlyWindow || isInActiveWindow || eventTask.isAllowLateCompletion()) {
                        setViewAndEdit();
                    } else {
                        setViewOnly();
                    }
                } else {
                    setViewOnly();
                }
            } else {
                // An incomplete questionnaire or compliance task shows Begin only when canComplete
                // holds.
                if (eventTask.canComplete()) {
                    setBeginnable();
                } else {
                    this.setVisibility(View.GONE);
                }
            }
        }
        // The tag is set on every path, including when the button is hidden.
        this.setTag(eventTask);
    }

    private void setViewOnly() {
        setText(getContext().getString(R.string.view));
        this.isViewOnly = true;
    }

    private void setViewAndEdit() {
        setText(getContext().getString(R.string.view_edit));
        this.isViewAndEdit = true;
    }

    private void setCompletable() {
        setText(getContext().getString(R.string.complete));
        this.isCompletable = true;
    }

    private void setBeginnable() {
        setText(getContext().getString(R.string.begin));
        this.isBeginnable = true;
    }

    private void resetVisibilityAndFlags() {
        setVisibility(View.VISIBLE);
        this.isCompletable = false;
        this.isViewOnly = false;
        this.isViewAndEdit = false;
        this.isBeginnable = false;
    }

    public boolean isCompletable() {
        return this.isCompletable;
    }

    public boolean isViewOnly() {
        return this.isViewOnly;
    }

    public boolean isViewAndEdit() {
        return this.isViewAndEdit;
    }

    public boolean isBeginnable() {
        return this.isBeginnable;
    }
}
