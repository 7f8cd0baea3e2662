/*
 * Wraps a single call to the manager's updateData for one library in a Callable; call performs the
 * update and then returns that same library object to whoever ran it.
 */
package com.fenvalia.centroshealth.api.service.impl;

import com.fenvalia.centroshealth.api.model.ContentLibrary;

import java.util.concurrent.Callable;

public final class ContentLibraryUpdateCallable implements Callable {
    public final ContentServiceManagerImpl contentServiceManagerImpl;
    public final ContentLibrary contentLibrary;

    public ContentLibraryUpdateCallable(ContentServiceManagerImpl contentServiceManagerImpl, ContentLibrary contentLibrary) {
        this.contentServiceManagerImpl = contentServiceManagerImpl;
        this.contentLibrary = contentLibrary;
    }

    @Override
    public final Object call() {
        ContentServiceManagerImpl manager = this.contentServiceManagerImpl;
        ContentLibrary library = this.contentLibrary;
        // updateData completes before the library is returned, so the returned object is only seen
        // after the update.
        manager.updateData(library);
        return library;
    }
}
