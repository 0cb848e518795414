package com.quatetix.crypto.modes;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Contract for block modes that both encrypt and authenticate. The tag is handled only in doFinal:
 * when encrypting it is written after the last output bytes, when decrypting it is checked and a
 * mismatch raises InvalidCipherTextException. getUpdateOutputSize covers processByte or
 * processBytes alone, while getOutputSize must also leave room for doFinal, so callers sizing a
 * buffer for the whole message should use getOutputSize. getMac reports the tag of the last
 * completed message.
 */
public interface AEADBlockCipher
{
	/**
	 * initialise the cipher.
	 * 
	 * @param forEncryption
	 *            if true the cipher is initialised for encryption, if false for decryption.
	 * @param params
	 *            the cipher parameters.
	 * @exception IllegalArgumentException
	 *                if the params argument is inappropriate.
	*/
	public void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException;

	/**
	 * return the algorithm name and mode.
	 * 
	 * @return the algorithm name and mode.
	*/
	public String getAlgorithmName();

	/**
	 * return the underlying cipher.
	 * 
	 * @return the underlying cipher.
	*/
	public BlockCipher getUnderlyingCipher();

	/**
	 * process one byte of data.
	 * 
	 * @param in
	 *            the byte to be processed.
	 * @param out
	 *            the output buffer the processed byte goes into.
	 * @param outOff
	 *            the offset into the output byte array the processed data starts at.
	 * @exception DataLengthException
	 *                if the output buffer is too small.
	*/
	public int processByte(byte in, byte[] out, int outOff) throws DataLengthException;

	/**
	 * process a block of bytes from in putting the result into out.
	 * 
	 * @param in
	 *            the input byte array.
	 * @param inOff
	 *            the offset into the in array where the data to be processed starts.
	 * @param len
	 *            the number of bytes to be processed.
	 * @param out
	 *            the output buffer the processed bytes go into.
	 * @param outOff
	 *            the offset into the output byte array the processed data starts at.
	 * @exception DataLengthException
	 *                if the output buffer is too small.
	*/
	public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) throws DataLengthException;

	/**
	 * Finish the operation either appending or verifying the MAC at the end of the data.
	 * 
	 * @param out
	 *            space for any resulting output data.
	 * @param outOff
	 *            offset into out to start copying the data at.
	 * @return number of bytes written into out.
	 * @throws IllegalStateException
	 *             if the cipher is in an inappropriate state.
	 * @throws InvalidCipherTextException
	 *             if the MAC fails to match.
	*/
	public int doFinal(byte[] out, int outOff) throws IllegalStateException, InvalidCipherTextException;

	/**
	 * return the value of the MAC associated with the last stream processed.
	 * 
	 * @return the MAC for the plain text data processed.
	*/
	public byte[] getMac();

	/**
	 * return the size of the output buffer required for an update an input of len bytes.
	 * 
	 * @param len
	 *            the length of the input.
	 * @return space required to hold the output.
	*/
	public int getUpdateOutputSize(int len);

	/**
	 * return the size of the output buffer required for an update plus a doFinal with an input of len bytes.
	 * 
	 * @param len
	 *            the length of the input.
	 * @return space required to hold the output.
	*/
	public int getOutputSize(int len);

	/**
	 * Reset the cipher. After resetting the cipher is in the same state as it was after the last init (if there was one).
	*/
	public void reset();
}
