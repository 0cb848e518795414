/*
 * Holds an SM2 public point as BigInteger x and y, plus key index, key type and bit size;
 * super(false) marks it as public, and SM2KeyUtil reads x and y.
 */
package com.quatetix.crypto.params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

import java.math.BigInteger;

public class SM2PublicKeyParameters extends AsymmetricKeyParameter implements SwSM2KeyParams{

	private int keyIndex;
	private int keyType;
	private int bits;
	private BigInteger x;
	private BigInteger y;
	
	@Override
	public int getKeyIndex() {
		 return keyIndex;
	}

	@Override
	public int getKeyType() {
		return keyType;
	}

	@Override
	public int getBits() {
		return bits;
	}

	public BigInteger getX() {
		return x;
	}

	public BigInteger getY() {
		return y;
	}

	public SM2PublicKeyParameters(int keyIndex,int keyType,int bits,BigInteger x,BigInteger y) {
		super(false);
		
		this.keyIndex=keyIndex;
		this.keyType=keyType;
		this.bits=bits;
		this.x=x;
		this.y=y;
	}
	
}
