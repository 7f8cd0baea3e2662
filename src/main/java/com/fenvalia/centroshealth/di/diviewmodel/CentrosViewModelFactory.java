/*
 * Creates ViewModel instances from a map of ViewModel classes to providers, which the constructor
 * receives. create looks up the requested class, falls back to a compatible registered class if
 * needed, and asks the chosen provider for an instance.
 */
package com.fenvalia.centroshealth.di.diviewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

public class CentrosViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;

    public CentrosViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Provider<? extends ViewModel> creator = creators.get(modelClass);
        // if no provider is registered for the exact class, use the first compatible subclass
        if (creator == null) {
            // Takes the first key that is the requested class or a subtype of it; when several
            // keys match, the map's iteration order decides which one wins. Example: asking for a
            // base class when only its subclass is registered returns the subclass provider.
            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : creators.entrySet()) {
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }
        // This is thrown before the try block, so the caller receives it as an
        // IllegalArgumentException rather than wrapped.
        if (creator == null)
            throw new IllegalArgumentException("unknown model class " + modelClass);

        try {
            // The cast is unchecked; any exception from the provider is rethrown wrapped in a
            // RuntimeException.
            return (T) creator.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
