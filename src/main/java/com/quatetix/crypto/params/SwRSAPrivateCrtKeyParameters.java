/*
 * Extends RSA CRT private key parameters with a key index and key type. Its constructors take
 * every CRT value, copy them from an existing RSAPrivateCrtKeyParameters, or take only the
 * modulus.
 */
package com.quatetix.crypto.params;

import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

import java.math.BigInteger;

public class SwRSAPrivateCrtKeyParameters extends RSAPrivateCrtKeyParameters implements SwRSAKeyParams {

	private int keyIndex;
	private int keyType;

	public SwRSAPrivateCrtKeyParameters(int keyIndex,int keyType,BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger p, BigInteger q,
			BigInteger dP, BigInteger dQ, BigInteger qInv) {
		super(modulus, publicExponent, privateExponent, p, q, dP, dQ, qInv);
		
		this.keyIndex=keyIndex;
		this.keyType=keyType;
	}

	public SwRSAPrivateCrtKeyParameters(int keyIndex,int keyType,RSAPrivateCrtKeyParameters priv) {
		this(keyIndex,keyType,priv.getModulus(), priv.getPublicExponent(), priv.getExponent(), priv.getP(), priv.getQ(), priv.getDP(), priv.getDQ(), priv.getQInv());
	}

	/**
	 * Passes null for both exponents and every CRT value, so only the modulus is given.
	 */
	public SwRSAPrivateCrtKeyParameters(int keyIndex,int keyType,BigInteger modulus) {
		this(keyIndex,keyType,modulus, null, null, null, null, null, null, null);
	}

	@Override
	public int getKeyIndex() {
		return this.keyIndex;
	}

	@Override
	public int getKeyType() {
		return this.keyType;
	}
	
}
