/*
 * Stand-in for the HSM device API, which cannot be had: hands out the software device of
 * SDSCrypto. See README.md.
 */
package com.quatetix.device;

import com.quatetix.device.crypto.CryptoException;
import com.quatetix.device.crypto.ISDSCrypto;
import com.quatetix.device.crypto.SDSCrypto;

public class SDSFactory
{
	public static ISDSCrypto getInstance() throws CryptoException
	{
		return new SDSCrypto();
	}
}
