/*
 * Dagger subcomponent through which dagger.android injects MigrateToLoginWithPatientIdFragment;
 * its nested factory creates the injector for each fragment instance.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivitySubModule_ContributeMigrateToLoginWithPatientIdFragment$MigrateToLoginWithPatientIdFragmentSubcomponent extends AndroidInjector<MigrateToLoginWithPatientIdFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MigrateToLoginWithPatientIdFragment> {
    }
}
