/*
 * Assigns the activity's menuStrategy field directly on a given instance during injection.
 */
package com.fenvalia.centroshealth.ui;

public final class CentrosHomeActivity_MembersInjector {

    public static void injectMenuStrategy(CentrosHomeActivity instance, HomeMenuStrategy menuStrategy) {
        instance.menuStrategy = menuStrategy;
    }
}
