/*
 * Dagger factory that returns a new HomeBasedHomeMenuStrategy on every get call, through its
 * package-visible constructor.
 */
package com.fenvalia.centroshealth.ui;

import dagger.internal.Factory;

public final class HomeBasedHomeMenuStrategy_Factory implements Factory<HomeBasedHomeMenuStrategy> {

    @Override
    public HomeBasedHomeMenuStrategy get() {
        return newInstance();
    }

    public static HomeBasedHomeMenuStrategy newInstance() {
        return new HomeBasedHomeMenuStrategy();
    }
}
