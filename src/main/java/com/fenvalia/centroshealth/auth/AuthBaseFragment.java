/*
 * Base for the auth screens' fragments. In onCreate it takes the host AuthActivity, builds a
 * ResourceManager and opens a disposable container. Subclasses get view models through
 * getViewModel, which sends each model's navigation stream to the injected AuthNavigator. Errors
 * passed to showError appear in a non-cancelable dialog whose OK button sends the error's Action
 * to the same navigator. The last ErrorView and whether its dialog was showing are saved to
 * instance state and shown again in onViewCreated. onDestroy drops all subscriptions and dismisses
 * both dialogs.
 */
package com.fenvalia.centroshealth.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.custom.CustomProgressDialog;
import com.fenvalia.earlylook.R;

import javax.inject.Inject;

import dagger.android.support.DaggerFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AuthBaseFragment extends DaggerFragment implements ShowErrorView {
    /**
     * Created in onCreate, so addDisposable and getViewModel must not run before it.
     */
    private CompositeDisposable compositeDisposable;
    protected AuthActivity activity;
    private AlertDialog errorDialog;

    protected ResourceManager resourceManager;
    @Inject protected ViewModelProvider.Factory factory;
    @Inject protected AuthNavigator authNavigator;
    private Dialog progressDialog;
    private ErrorView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        compositeDisposable = new CompositeDisposable();

        // Throws ClassCastException if the host is not an AuthActivity; the dialog and keyboard
        // helpers skip their work while this is null.
        activity = (AuthActivity) getActivity();

        resourceManager = new ResourceManager(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreState(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a dialog that is still on screen is restored; a dismissed one leaves this false, so
        // restoreState ignores the saved ErrorView.
        outState.putBoolean("RESTORE_ERROR_DIALOG", errorDialog != null && errorDialog.isShowing());
        // May store null when no error was ever shown; restoreState then skips showing it again.
        outState.putSerializable("RESTORED_ERROR_VIEW", errorView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes every subscription, including the navigation ones from getViewModel, so a
        // destroyed fragment no longer acts on view model navigation.
        compositeDisposable.clear();
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showError(ErrorView errorView) {
        // Kept so onSaveInstanceState can persist it after a configuration change.
        this.errorView = errorView;
        showErrorDialog(errorView.getMessage(), errorView.getAction());
    }

    protected void addDisposable(@NonNull Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    protected <T extends ViewDataBinding> T bindContentView(LayoutInflater inflater, int layoutRes, @Nullable ViewGroup container) {
        return DataBindingUtil.inflate(inflater, layoutRes, container, false);
    }

    protected <T extends AuthViewModel> T getViewModel(Class<T> type) {
        // The provider is scoped to this fragment, so the model survives recreation while the
        // fragment's ViewModelStore lives.
        T viewModel = ViewModelProviders.of(this, factory).get(type);

        // Errors on the navigation stream are only printed, and the subscription ends with the
        // fragment's disposables.
        addDisposable(viewModel.onNavigateTo.subscribe(authNavigator::navigateTo, Throwable::printStackTrace));

        return viewModel;
    }

    protected void showAlertDialog(String error) {
        if (activity != null) {
            CustomAlertDialog.show(activity, error, getString(R.string.ok), (d, w) -> {
                d.dismiss();
            });
        }
    }

    /**
     * The progress dialog is built once and reused, so calling this with false before any show
     * creates the dialog only to dismiss it.
     */
    protected void showProgress(boolean show) {
        if (activity == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(activity, getResources().getString(R.string.loading), false);
        }

        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    protected void hideKeyBoard(View v) {
        if (activity != null) {
            activity.hideKeyboard(v);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            errorView = (ErrorView) savedInstanceState.getSerializable("RESTORED_ERROR_VIEW");
            // Both conditions are needed: the saved flag says the dialog was visible, and the null
            // check covers state saved when no error existed.
            if (savedInstanceState.getBoolean("RESTORE_ERROR_DIALOG") && errorView != null) {
                showError(errorView);
            }
        }
    }

    private void showErrorDialog(String body, Action action) {
        if (activity == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(body);
        // Non-cancelable, so the only way out is OK, which guarantees that the error's Action is
        // sent when one is present.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (d, w) -> {
            d.dismiss();
            if (action != null) {
                authNavigator.navigateTo(action);
            }
        });
        // Held so onSaveInstanceState can test isShowing and onDestroy can dismiss it.
        errorDialog = builder.show();
    }
}
