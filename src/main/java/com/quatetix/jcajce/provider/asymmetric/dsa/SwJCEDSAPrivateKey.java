/*
 * DSA private key that also reports a key index, key type and bit size. The parameters constructor
 * copies all three fields. Every constructor then runs isSW, which treats a private value X from 1
 * to 100 as an encoded index and decodes it through KeyIndexUtil into keyIndex and keyType.
 */
package com.quatetix.jcajce.provider.asymmetric.dsa;

import com.quatetix.asn1.pkcs.PrivateKeyInfo;
import com.quatetix.crypto.params.DSAPrivateKeyParameters;
import com.quatetix.crypto.params.SwKeyParams;
import com.quatetix.util.KeyIndexUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPrivateKeySpec;

public class SwJCEDSAPrivateKey extends JCEDSAPrivateKey
		implements SwKeyParams
{

	private static final long serialVersionUID = 2883451835712788964L;

	private int keyIndex;
	private int keyType;
	private int bits;

	public int getKeyIndex()
	{
		return keyIndex;
	}

	public int getKeyType()
	{
		return keyType;
	}

	public int getBits()
	{
		return bits;

	}
	
	SwJCEDSAPrivateKey(DSAPrivateKeyParameters key)
	{
		super(key);
		this.keyIndex = key.getKeyIndex();
		this.keyType = key.getKeyType();
		this.bits = key.getBits();
		// isSW runs after the copy, so a small X overrides the copied keyIndex and keyType, while
		// bits keeps its copied value.
		isSW();
	}

	SwJCEDSAPrivateKey(DSAPrivateKeySpec spec)
	{
		super(spec);
		// The spec, key and PrivateKeyInfo constructors never set bits, so it reads 0 for them.
		isSW();
	}

	SwJCEDSAPrivateKey(DSAPrivateKey key)
	{
		super(key);
		isSW();
	}

	SwJCEDSAPrivateKey(PrivateKeyInfo info) throws IOException
	{
		super(info);
		isSW();
	}

	private void isSW()
	{
		BigInteger d = super.getX();
		// 判断keyIndex 是否有效
		int dint = d.intValue();
		boolean isSwInternal = false;
		if (dint > 0)
		{
			if (dint <= 100)
			{
				isSwInternal = true;
			}
		}
		if (isSwInternal)
		{
			if (d.bitLength()< 32)
			{// 内部私钥
				try
				{
					KeyIndexUtil.KeyIndexStruct struct = KeyIndexUtil
							.parse2KeyIndex(dint);
					this.keyIndex = struct.keyIndex;
					this.keyType = struct.keyType;
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

		}

	}
	
	public String toString()
	{
		
		if(keyIndex==0)
		{//外部密钥
			return "External DSA PrivateKey"+"[ Bits = "+bits +", X = "+getX()+" ]" ;
		}else
		{//内部密钥
			return "Internal DSA PrivateKey"+"[ KeyIndex = "+keyIndex+", KeyType = "+keyType+","+"Bits="+bits+" ]" ;
		}
	}

}
