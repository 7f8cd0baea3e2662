package com.fenvalia.centroshealth.generated.callback;

/**
 * A PasswordView watcher the data-binding classes hand to their password views: each change goes
 * to the binding's _internalCallbackOnPasswordChanged with the source id of the view.
 */
public final class PasswordWatcher implements com.fenvalia.centroshealth.auth.password.PasswordView.PasswordWatcher {
    final Listener mListener;
    final int mSourceId;

    public PasswordWatcher(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onPasswordChanged(String callbackArg_0) {
        mListener._internalCallbackOnPasswordChanged(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnPasswordChanged(int sourceId, String callbackArg_0);
    }
}
