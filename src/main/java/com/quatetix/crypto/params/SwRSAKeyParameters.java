/*
 * Adds a key index and key type to RSA key parameters; every constructor ends in the five-argument
 * one, which passes the private flag, modulus and exponent to the superclass.
 */
package com.quatetix.crypto.params;

import org.bouncycastle.crypto.params.RSAKeyParameters;

import java.math.BigInteger;

public class SwRSAKeyParameters extends RSAKeyParameters implements SwRSAKeyParams{

	private int keyIndex;
	private int keyType;

	@Override
	public int getKeyIndex() {
		return keyIndex;
	}

	@Override
	public int getKeyType() {
		return keyType;
	}

	/**
	 * Index and type default to 0.
	 */
	public SwRSAKeyParameters(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
		this(0,0,isPrivate,modulus,exponent);
	}

	public SwRSAKeyParameters(int keyIndex,int keyType,boolean isPrivate, BigInteger modulus, BigInteger exponent) {
		super(isPrivate, modulus, exponent);
		
		this.keyIndex=keyIndex;
		this.keyType=keyType;
	}

	
	/**
	 * Copies modulus and exponent from an existing RSAKeyParameters, so pub must not be null.
	 */
	public SwRSAKeyParameters(int keyIndex,int keyType,boolean isPrivate,RSAKeyParameters pub) {
		this(keyIndex,keyType,isPrivate, pub.getModulus(),pub.getExponent());
		
	}
}
