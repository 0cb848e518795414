/*
 * Multiplies block z by the value H supplied earlier to init.
 */
package com.quatetix.crypto.modes.gcm;

public interface GCMMultiplier
{
	void init(byte[] H);

	void multiplyH(byte[] z);
}
