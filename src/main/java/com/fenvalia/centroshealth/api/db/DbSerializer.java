/*
 * Contract for turning any object into bytes and back into a requested class.
 */
package com.fenvalia.centroshealth.api.db;

public interface DbSerializer {

	public byte[] serialize(Object object);
	public <T> T deserialize(byte[] bytes, Class<T> objectClass);
	
}
