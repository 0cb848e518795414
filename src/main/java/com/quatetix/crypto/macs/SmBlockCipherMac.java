package com.quatetix.crypto.macs;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import com.quatetix.device.SDSFactory;
import com.quatetix.device.crypto.ISDSCrypto;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * MAC computed by the SDS device over all data buffered since the last init, reset or doFinal;
 * nothing is sent to the device before doFinal.
 */
public class SmBlockCipherMac implements Mac
{
	private byte[]	      mac;
	private String		  padd						= "NoPadding";
	protected final static int	  BLOCK_SIZE				= 16;
	protected final static int	  IvBLOCK_SIZE				= 16;
	private String		  AlgorithmName				= null;
	private byte[]		  workingKey				= null;
	private int			  keyIndex					= 0;
	private int			  macSize;
	private byte[]		  iv						= new byte[IvBLOCK_SIZE];
	ByteArrayOutputStream bufEngine					= new ByteArrayOutputStream();
	private byte[]		  head						= new byte[IvBLOCK_SIZE];

	public SmBlockCipherMac(String algName)
	{
		this(algName, 128, null);
	}

	public SmBlockCipherMac(String algName, String padding)
	{
		this(algName, 128, padding);
	}

	public SmBlockCipherMac(String algName, int macSizeInBits)
	{
		this(algName, macSizeInBits, null);
	}

	/**
	 * macSizeInBits must be a multiple of 8, e.g. 128 gives a 16-byte MAC and 96 gives 12 bytes.
	 */
	public SmBlockCipherMac(String algName, int macSizeInBits, String padding)
	{
		if ((macSizeInBits % 8) != 0)
			throw new IllegalArgumentException("MAC size must be multiple of 8");

		this.AlgorithmName = algName;
		this.padd = padding;
		this.macSize = macSizeInBits / 8;

		this.mac = new byte[macSize];
	}

	public String getAlgorithmName()
	{
		return AlgorithmName;
	}

	public void init(CipherParameters params) throws IllegalArgumentException
	{
		// Clears any data buffered under the previous key or IV before new parameters take effect.
		reset();

		if (null == params)
		{
			throw new IllegalArgumentException("params is null error !");
		}

		//如果是带随机数参数
		if (params instanceof ParametersWithIV)
		{
			ParametersWithIV ivParams = (ParametersWithIV) params;

			// Only the first 16 bytes of a longer IV are used, e.g. a 20-byte IV keeps bytes 0 to
			// 15; a shorter IV is filled out with zero bytes.
			int ivLen = ivParams.getIV().length;
			Arrays.fill(iv, (byte) 0x00);
			if (ivLen <= iv.length)
				System.arraycopy(ivParams.getIV(), 0, iv, 0, ivLen);
			else
				System.arraycopy(ivParams.getIV(), 0, iv, 0, iv.length);

			params = ivParams.getParameters();
		}
		else
		{
			// Without an IV the device is given an all-zero 16-byte IV.
			Arrays.fill(iv, (byte) 0x00);
		}

		//如果是密钥参数
		int keylen=((KeyParameter) params).getKey().length;
		// Only 16-byte keys are accepted.
		if(keylen!=128/8){
			throw new IllegalArgumentException("Key length error - should be "+(128/8)+" bytes");
		}
		
		if (params instanceof KeyParameter)
		{
			workingKey = ((KeyParameter) params).getKey();
			// Cleared on every init so an index from an earlier key never carries over.
			keyIndex = 0;

			// a key that is all zero except its last byte refers to an internal key index
			Arrays.fill(head, (byte) 0x00);

			// Builds the pattern "15 zero bytes plus this key's last byte"; a key matching it,
			// e.g. fifteen zeros then 0x05, selects internal key index 5.
			head[IvBLOCK_SIZE - 1] = workingKey[IvBLOCK_SIZE - 1];
			if (Arrays.equals(head, workingKey))
			{
				keyIndex = workingKey[IvBLOCK_SIZE - 1];
			}
		}
		else
		{
			throw new IllegalArgumentException("params empty error");
		}
	}

	/**
	 * Return the size of the MAC in bytes.
	 * 
	 * @return the size of the MAC in bytes.
	*/
	public int getMacSize() {

		return macSize;
	}

	/**
	 * add the next byte of data to be authenticated.
	 * 
	 * @param in the input byte to be entered.
	*/
	public void update(byte in) {

		bufEngine.write(in);
	}

	/**
	 * add a block of bytes to be authenticated.
	 * 
	 * @param in the buffer containing the data.
	 * @param inOff the offset at which the data starts in the input array.
	 * @param len the length of the data to be used.
	*/
	public void update(byte[] in, int inOff, int len) {

		if (len < 0)
		{
			throw new IllegalArgumentException("Can't have a negative input length!");
		}
		bufEngine.write(in, inOff, len);
	}

	/**
	 * Compute the MAC over the buffered data and copy it into out.
	 * 
	 * @param out space for any resulting output data.
	 * @param outOff offset into out to start copying the data at.
	 * @return number of bytes written into out.
	 * @exception RuntimeCryptoException when the device operation fails.
	*/
	public int doFinal(byte[] out, int outOff) {

		// The buffer is copied before reset so the stream starts empty for the next MAC even when
		// the device call below fails.
		byte[] input = bufEngine.toByteArray();

		reset();

		ISDSCrypto crypto = null;
		try {
			crypto = SDSFactory.getInstance();
		}
		catch (Exception e) {
			throw new RuntimeCryptoException(e.getMessage());
		}

		int algId =getAlgId();

		try
		{
			// Index 0 sends the raw key bytes; any other index names a key held inside the device.
			if (keyIndex == 0)
			{
				this.mac = crypto.calculateExtMAC(algId, workingKey, iv, input);
			}
			else
			{
				this.mac = crypto.calculateIntMAC(algId, keyIndex, iv, input);
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeCryptoException(ex.getMessage());
		}

		// out must have room for macSize bytes from outOff; only the first macSize bytes of the
		// device result are returned.
		System.arraycopy(mac, 0, out, outOff, macSize);

		return macSize;
	}

	
	 /**
     * Reset the mac generator.
     */
	public void reset() {
		// Drops buffered data only; key, key index and IV stay as set by init.
		bufEngine.reset();
	}

	/**
	 * Maps the name case-insensitively; any other name yields 0, which is passed to the device
	 * unchanged.
	 */
	private int getAlgId()
	{
		int algId = 0;

		if ("SM1".equalsIgnoreCase(this.AlgorithmName))
			algId = 0x0110;
		else if ("SM4".equalsIgnoreCase(this.AlgorithmName))
			algId = 0x2010;
		else if ("SSF33".equalsIgnoreCase(this.AlgorithmName))
			algId = 0x0210;

		return algId;
	}
}
