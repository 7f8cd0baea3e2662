/*
 * Shared base for the two site-based task screens. It re-runs the subclass's checkDBForEvents
 * query on resume, unless a study download is running, and on every update. Manual refreshes go
 * through the live study update manager to the subclass's refreshSuccess or refreshFail.
 * Subscriptions registered through addDisposable are all disposed together in onDestroy.
 */
package com.fenvalia.centroshealth.ui.sitebasedtask;

import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.lsu.LiveStudyUpdateManager;
import com.fenvalia.centroshealth.ui.BaseFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class SiteBasedBaseFragment extends BaseFragment {

    /**
     * Set by a subclass while it downloads study data; while true, onResume skips the database
     * query.
     */
    protected boolean downloadStudyDataIsInProgress;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Query window in milliseconds, filled in by each subclass's checkDBForEvents before it
     * queries.
     */
    public long startDateTime;
    public long endDateTime;

    @Override
    public void onResume() {
        super.onResume();
        if (!downloadStudyDataIsInProgress) {
            checkDBForEvents();
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        checkDBForEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    public void refreshTaskData() {
        LiveStudyUpdateManager.getInstance().startUpdate(
                study -> {
                    this.refreshSuccess();
                },
                this::refreshFail);
    }

    /**
     * Returns true at the first task that is not complete; an empty list gives false.
     */
    public boolean hasIncompleteTasks(List<EventTask> eventTasks) {
        boolean hasIncompleteTasks = false;
        for (EventTask eventTask : eventTasks) {
            if (!eventTask.isComplete()) {
                hasIncompleteTasks = true;
                break;
            }
        }

        return hasIncompleteTasks;
    }

    @Override
    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }


    abstract void refreshSuccess();

    abstract void refreshFail(Throwable throwable);

    abstract void checkDBForEvents();

}
