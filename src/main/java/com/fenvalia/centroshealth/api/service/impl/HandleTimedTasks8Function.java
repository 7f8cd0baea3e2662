package com.fenvalia.centroshealth.api.service.impl;

import com.fenvalia.centroshealth.api.model.EventTask;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx function that passes the incoming list, the captured flag and the event task to the manager's
 * handler. It emits the same list unchanged.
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
        this.eventManagerImpl._lambda$handleTimedTasks$8$EventManagerImpl(this.flag, this.eventTask, list);
        return list;
    }
}
