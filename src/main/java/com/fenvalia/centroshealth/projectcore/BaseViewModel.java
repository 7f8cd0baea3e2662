/*
 * Keeps the property-changed callbacks that data binding registers, so bindings can observe
 * subclasses; when the registry is notified, its notifier passes the sender and property id on to
 * each registered callback.
 */
package com.fenvalia.centroshealth.projectcore;

import androidx.databinding.CallbackRegistry;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModel;

/**
 * ViewModel that data binding can observe: a binding registers itself here when the view model
 * is set on it.
 */
public abstract class BaseViewModel extends ViewModel implements Observable {

  /**
   * CallbackRegistry allows callbacks to be added or removed while a notification is being
   * delivered.
   */
  private final CallbackRegistry<OnPropertyChangedCallback, Observable, Void> callbacks =
      new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
        @Override
        public void onNotifyCallback(OnPropertyChangedCallback callback, Observable sender, int propertyId, Void unused) {
          // The registry's third argument is Void and unused, so only the sender and property id
          // reach the binding.
          callback.onPropertyChanged(sender, propertyId);
        }
      });

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    callbacks.add(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    callbacks.remove(callback);
  }
}
