/*
 * Use case that sends the user's old password to AuthService to move the account onto patient-id
 * login, and returns the service's Single of the next Action unchanged. Callers wrap the password
 * in the package-private Params.
 */
package com.fenvalia.centroshealth.auth.migration;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public class MigrateToLoginWithPatientId extends UseCase<MigrateToLoginWithPatientId.Params, Single<Action>> {
    private AuthService authService;

    MigrateToLoginWithPatientId(AuthService authService) {
        this.authService = authService;
    }

    @Override
    public Single<Action> execute(Params params) {
        return authService.migrateToLoginWithPatientId(params.oldPassword);
    }

    static class Params extends UseCase.Params {

        // 旧的密码
        private String oldPassword;

        Params(String oldPassword) {
            this.oldPassword = oldPassword;
        }
    }
}
