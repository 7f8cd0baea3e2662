/*
 * Lets an enum expose a value and be looked up by that value.
 */
package com.fenvalia.centroshealth.enums;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

@SuppressWarnings("Convert2Lambda")
public interface ValueEnum<T>
{

	T getValue();


	/**
	 * A non-enum class throws UnsupportedOperationException even when the value is null. Otherwise
	 * null returns null, and the first constant whose value equals the argument is returned;
	 * blockingFirst throws NoSuchElementException when none match.
	 */
	static <Q extends ValueEnum<R>,R> Q forValue(R value, @NonNull final Class<Q> enumClass)
	{
		final Q[] enumConstants = enumClass.getEnumConstants();
		if (null == enumConstants) throw new UnsupportedOperationException("Not an enumeration");
		if (value == null) return null;
		return Observable.fromArray(enumConstants)
				.filter(ve -> ve.equalsValue(value))
				.blockingFirst();
	}


	/**
	 * Returns false for null; otherwise it compares using the argument's equals.
	 */
	default boolean equalsValue(T o)
	{
		if (o == null) return false;
		return o.equals(getValue());
	}
}
