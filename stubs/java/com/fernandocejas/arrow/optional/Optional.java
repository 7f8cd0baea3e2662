// Stand-in for com.fernandocejas.arrow's Optional (not served): a value that may be absent.
package com.fernandocejas.arrow.optional;

public final class Optional<T> {
    private static final Optional<Object> ABSENT = new Optional<>(null);

    private final T reference;

    private Optional(T reference) {
        this.reference = reference;
    }

    /** Present with the value, or absent for null. */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> fromNullable(T nullableReference) {
        return nullableReference == null ? (Optional<T>) ABSENT : new Optional<>(nullableReference);
    }

    public boolean isPresent() {
        return reference != null;
    }

    /** The value; an absent Optional has none and throws. */
    public T get() {
        if (reference == null) {
            throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        }
        return reference;
    }
}
