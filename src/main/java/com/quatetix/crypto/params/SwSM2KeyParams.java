/*
 * Adds a key bit size to the index and type accessors for SM2.
 */
package com.quatetix.crypto.params;

public interface SwSM2KeyParams extends SwKeyParams{

	public int getBits();

}
