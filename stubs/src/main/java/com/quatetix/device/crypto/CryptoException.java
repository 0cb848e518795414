/*
 * Stand-in for the HSM device API, which cannot be had: the error the device reports. See
 * README.md.
 */
package com.quatetix.device.crypto;

public class CryptoException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CryptoException(String message)
	{
		super(message);
	}
}
