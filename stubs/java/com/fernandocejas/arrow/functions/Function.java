// Stand-in for com.fernandocejas.arrow's functions.Function (not served): a function from F to T.
package com.fernandocejas.arrow.functions;

public interface Function<F, T> {
    T apply(F input);
}
