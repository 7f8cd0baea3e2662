package com.fenvalia.centroshealth.projectcore.binding;

import androidx.databinding.ObservableField;

import io.reactivex.Observable;

public final class RxDataBindingUtils {

  /**
   * Emits the field's new value on every change after subscription; the current value is not
   * emitted. Disposing removes the callback from the field.
   */
  public static <T> Observable<T> toObservable(ObservableField<T> field) {
    return Observable.create(emitter -> {
      androidx.databinding.Observable.OnPropertyChangedCallback callback =
          new androidx.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
              emitter.onNext(field.get());
            }
          };
      field.addOnPropertyChangedCallback(callback);
      emitter.setCancellable(() -> field.removeOnPropertyChangedCallback(callback));
    });
  }
}
