/*
 * Callback pair that receives either loaded data of type T or an error of type U.
 */
package com.fenvalia.centroshealth.api.listener;

public interface DataLoadListener<T, U> {

	void onDataLoad(T data);

	void onError(U error);

}
