/*
 * Holds an SM2 private scalar d with a key index, key type and bit size; super(true) marks it as a
 * private key, and SM2KeyUtil reads d to build a device key.
 */
package com.quatetix.crypto.params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

import java.math.BigInteger;

public class SM2PrivateKeyParameters extends AsymmetricKeyParameter implements SwSM2KeyParams{

	private int keyIndex;
	private int keyType;
	private BigInteger d;
	private int bits;

	@Override
	public int getKeyIndex() {
		return this.keyIndex;
	}

	@Override
	public int getKeyType() {
		return this.keyType;
	}

	public BigInteger getD() {
		return d;
	}

	@Override
	public int getBits() {
		return bits;
	}

	public SM2PrivateKeyParameters(int keyIndex,int keyType,int bits,BigInteger d) {
		super(true);
		
		this.keyIndex=keyIndex;
		this.keyType=keyType;
		this.bits=bits;
		this.d=d;
	}
}
