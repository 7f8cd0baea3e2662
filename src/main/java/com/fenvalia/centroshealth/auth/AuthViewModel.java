/*
 * Base class for auth view models. It offers error and progress streams to the UI and a
 * package-private navigation stream, which AuthBaseFragment.getViewModel connects to the
 * navigator.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.projectcore.BaseViewModel;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AuthViewModel extends BaseViewModel {
    private final Logger LOGGER = LoggerFactory.getLogger(AuthViewModel.class);
    public PublishSubject<Throwable> onError = PublishSubject.create();
    /**
     * Replays the last progress state to each new subscriber, so a recreated view sees the current
     * value.
     */
    public BehaviorSubject<Boolean> onShowProgress = BehaviorSubject.create();
    /**
     * Navigation actions sent while nothing is subscribed are lost.
     */
    PublishSubject<Action> onNavigateTo = PublishSubject.create();

    public AuthViewModel() {
        // Subscribed here so every error is logged even when no UI is listening.
        this.onError.subscribe(e -> {
            LOGGER.info("Auth: error received {}", e.getMessage());
        });
    }

    protected final void navigateTo(Action action) {
        onNavigateTo.onNext(action);
    }
}
