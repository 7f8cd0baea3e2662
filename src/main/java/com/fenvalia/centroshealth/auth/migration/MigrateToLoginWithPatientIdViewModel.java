/*
 * Holds the old-password field for the migration screen and keeps the continue button enabled only
 * while that field is non-empty. On confirm it runs MigrateToLoginWithPatientId, passes the
 * resulting Action to navigateTo and pushes failures into onError. onShowProgress follows the
 * request through AuthProgressUtils.
 */
package com.fenvalia.centroshealth.auth.migration;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;
import com.fenvalia.centroshealth.projectcore.binding.RxDataBindingUtils;

import io.reactivex.Single;

/**
 * 升级到新的登录方式的view model实现
 */
public class MigrateToLoginWithPatientIdViewModel extends AuthViewModel {

    private MigrateToLoginWithPatientId migrateToLoginWithPatientId;

    public final ObservableField<String> oldPasswordField = new ObservableField<>();

    public final ObservableBoolean continueBtnEnabled = new ObservableBoolean();

    MigrateToLoginWithPatientIdViewModel(MigrateToLoginWithPatientId migrateToLoginWithPatientId) {
        this.migrateToLoginWithPatientId = migrateToLoginWithPatientId;

        // Started in the constructor so that the button state follows the field from the first
        // edit onward.
        observeFieldsChanges();
    }

    private void observeFieldsChanges() {
        // Errors on the field stream are only printed, and the button keeps its last state.
        RxDataBindingUtils.toObservable(oldPasswordField).map(this::isPasswordValid).subscribe(continueBtnEnabled::set, Throwable::printStackTrace);
    }

    private boolean isPasswordValid(String s) {
        return !TextUtils.isEmpty(s);
    }

    public void onConfirmBtnClicked() {
        String oldPassword = oldPasswordField.get();
        // Only null stops the request here. An empty string still goes through, and the enabled
        // flag is the only guard against it.
        if (oldPassword == null) return;

        Single.just(oldPassword)
                .flatMap(password -> migrateToLoginWithPatientId.execute(new MigrateToLoginWithPatientId.Params(password)))
                .compose(AuthConcurrencyUtils.applySingleIoMain())
                .compose(AuthProgressUtils.applyProgress(onShowProgress))
                .subscribe(this::navigateTo, e -> onError.onNext(e));
    }
}
