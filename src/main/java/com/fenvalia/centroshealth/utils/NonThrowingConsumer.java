/*
 * Narrows RxJava's Consumer so that accept declares no checked exception.
 */
package com.fenvalia.centroshealth.utils;

import io.reactivex.functions.Consumer;

public interface NonThrowingConsumer<T> extends Consumer<T> {
    @Override
    void accept(T t);
}
