/*
 * DSA public key that also reports a key index, key type and bit size. Only the
 * DSAPublicKeyParameters constructor fills these fields, and toString chooses the external or
 * internal form by whether keyIndex is 0.
 */
package com.quatetix.jcajce.provider.asymmetric.dsa;

import com.quatetix.asn1.x509.SubjectPublicKeyInfo;
import com.quatetix.crypto.params.DSAPublicKeyParameters;
import com.quatetix.crypto.params.SwKeyParams;

import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class SwJCEDSAPublicKey extends JCEDSAPublicKey
		implements SwKeyParams
{

	static final long serialVersionUID = -8145849727580266753L;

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

	

	SwJCEDSAPublicKey(DSAPublicKeyParameters key)
	{
		super(key);
		this.keyIndex = key.getKeyIndex();
		this.keyType = key.getKeyType();
		this.bits = key.getBits();
	}

	SwJCEDSAPublicKey(DSAPublicKeySpec spec)
	{
		// These constructors leave keyIndex, keyType and bits at 0, so toString describes such a
		// key as external with Bits = 0.
		super(spec);
	}

	SwJCEDSAPublicKey(DSAPublicKey key)
	{
		super(key);
	}

	SwJCEDSAPublicKey(SubjectPublicKeyInfo info)
	{
		super(info);
	}

	

	/**
	 * The overrides below only delegate to the superclass and add no behaviour.
	 */
	@Override
	public String getAlgorithm()
	{
		return super.getAlgorithm();
	}

	@Override
	public String getFormat()
	{
		return super.getFormat();
	}

	@Override
	public byte[] getEncoded()
	{
		return super.getEncoded();
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
	public String toString()
	{
		
		if(keyIndex==0)
		{//外部密钥
			return "External DSA PublicKey"+"[ Bits = "+bits +", Y = "+getY()+" ]" ;
		}else
		{//内部密钥
			return "Internal DSA PublicKey"+"[ KeyIndex = "+keyIndex+", KeyType = "+keyType+" , Bits = "+bits+" ]" ;
		}
	}
}
