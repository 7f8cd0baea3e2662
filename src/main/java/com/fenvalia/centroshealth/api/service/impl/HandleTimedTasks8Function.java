package com.fenvalia.centroshealth.api.service.impl;

import com.fenvalia.centroshealth.api.model.EventTask;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx function that, unless the captured flag (isRecalculating) is set, passes the incoming list and
 * the event task to the manager's children limitation. It emits the same list, with any tasks the
 * limitation added.
 */
public final class HandleTimedTasks8Function implements Function {
    public final EventManagerImpl eventManagerImpl;
    public final boolean flag;
    public final EventTask eventTask;

    public HandleTimedTasks8Function(EventManagerImpl eventManagerImpl, boolean flag, EventTask eventTask) {
        this.eventManagerImpl = eventManagerImpl;
        this.flag = flag;
        this.eventTask = eventTask;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        if (!this.flag) {
            this.eventManagerImpl.eventTasksProvider.handleChildrenLimitation(list, this.eventTask);
        }
        return list;
    }
}
