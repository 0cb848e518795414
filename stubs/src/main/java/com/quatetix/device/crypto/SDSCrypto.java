/*
 * Stand-in for the HSM device API, which cannot be had: a software device that computes the CBC-MAC
 * the HSM would. SM4 is computed for real; SM1 and SSF33 are unpublished and live only inside
 * devices, so AES stands in for SM1 and Camellia for SSF33. Internal keys are read from the key
 * file named by the system property sds.keyfile (default stubs/sds-keys.properties), one
 * "index=32 hex digits" line a key. See README.md.
 */
package com.quatetix.device.crypto;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.CamelliaEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDSCrypto implements ISDSCrypto
{
	private static final int BLOCK_SIZE = 16;

	public byte[] calculateExtMAC(int algId, byte[] key, byte[] iv, byte[] data) throws CryptoException
	{
		BlockCipher engine;
		switch (algId)
		{
		case 0x2010:
			engine = new SM4Engine();
			break;
		case 0x0110:
			engine = AESEngine.newInstance(); // in place of SM1
			break;
		case 0x0210:
			engine = new CamelliaEngine(); // in place of SSF33
			break;
		default:
			throw new CryptoException("unsupported algorithm id 0x" + Integer.toHexString(algId));
		}
		if (data.length % BLOCK_SIZE != 0)
		{
			throw new CryptoException("data length " + data.length + " is not a multiple of " + BLOCK_SIZE);
		}

		Mac mac = new CBCBlockCipherMac(engine, BLOCK_SIZE * 8);
		mac.init(new ParametersWithIV(new KeyParameter(key), iv));
		mac.update(data, 0, data.length);
		byte[] out = new byte[BLOCK_SIZE];
		mac.doFinal(out, 0);
		return out;
	}

	public byte[] calculateIntMAC(int algId, int keyIndex, byte[] iv, byte[] data) throws CryptoException
	{
		Properties keys = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("sds.keyfile", "stubs/sds-keys.properties")))
		{
			keys.load(in);
		}
		catch (IOException e)
		{
			throw new CryptoException("cannot read the key file: " + e.getMessage());
		}
		String key = keys.getProperty(String.valueOf(keyIndex));
		if (key == null)
		{
			throw new CryptoException("no internal key at index " + keyIndex);
		}
		return calculateExtMAC(algId, Hex.decode(key.trim()), iv, data);
	}
}
