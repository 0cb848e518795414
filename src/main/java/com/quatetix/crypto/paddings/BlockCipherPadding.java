package com.quatetix.crypto.paddings;

import org.bouncycastle.crypto.InvalidCipherTextException;

import java.security.SecureRandom;

/**
 * Adds padding to the last plaintext block before encryption and measures it after decryption.
 * padCount gives the number of trailing pad bytes to strip, and throws InvalidCipherTextException
 * when the block does not hold valid padding.
 */
public interface BlockCipherPadding
{
	/**
	 * Initialise the padder.
	 * 
	 * @param random
	 *            - a SecureRandom if available.
	*/
	void init(SecureRandom random) throws IllegalArgumentException;

	/**
	 * Return the name of the algorithm the cipher implements.
	 * 
	 * @return the name of the algorithm the cipher implements.
	*/
	String getPaddingName();

	/**
	 * add the pad bytes to the passed in block, returning the number of bytes added.
	 * <p>
	 * Note: this assumes that the last block of plain text is always passed to it inside in. i.e. if inOff is zero, indicating the entire block is to be overwritten with padding the value of in should be the same as the last block of plain text.
	 * </p>
	 */
	int addPadding(byte[] in, int inOff);

	/**
	 * return the number of pad bytes present in the block.
	*/
	int padCount(byte[] in) throws InvalidCipherTextException;
}
