/*
 * Stand-in for the HSM device API, which cannot be had: the device calls that this library makes.
 * See README.md.
 */
package com.quatetix.device.crypto;

public interface ISDSCrypto
{
	/**
	 * MAC of data under the key given from outside, chained from iv.
	 */
	byte[] calculateExtMAC(int algId, byte[] key, byte[] iv, byte[] data) throws CryptoException;

	/**
	 * MAC of data under the device's internal key at keyIndex, chained from iv.
	 */
	byte[] calculateIntMAC(int algId, int keyIndex, byte[] iv, byte[] data) throws CryptoException;
}
