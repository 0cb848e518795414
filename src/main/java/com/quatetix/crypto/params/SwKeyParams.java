/*
 * Key index and key type accessors shared by RSA and SM2 parameters.
 */
package com.quatetix.crypto.params;

public interface SwKeyParams {

	public int getKeyIndex();
	public int getKeyType();

}
