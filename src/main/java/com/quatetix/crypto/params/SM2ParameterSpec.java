/*
 * Carries SM2 settings as an AlgorithmParameterSpec: a flag, a key size in bits, the own key pair,
 * major and minor version numbers, and optional ownId and opId byte arrays. The arrays and the key
 * pair are stored and returned by reference, not copied.
 */
package com.quatetix.crypto.params;

import java.security.KeyPair;
import java.security.spec.AlgorithmParameterSpec;

public class SM2ParameterSpec implements AlgorithmParameterSpec {
	private byte[] ownId;
	private byte[] opId;
	/**
	 * Both constructors assign flag and keyBits, so these initial values of -1 and 128 are always
	 * replaced.
	 */
	private int flag=-1;
	private int keyBits=128;
	private int majorVersion;
	private int minorVersion;
	private KeyPair ownKeyPair;
	
	public SM2ParameterSpec(int flag,int keyBits,KeyPair keyPair,int majorVersion,int minorVersion){
		this.flag=flag;
		this.keyBits=keyBits;
		this.ownKeyPair=keyPair;
		this.majorVersion=majorVersion;
		this.minorVersion=minorVersion;
	}
	
	/**
	 * ownId and opId are set only here or through the setters; otherwise they stay null.
	 */
	public SM2ParameterSpec(byte[] ownId, byte[] opId,int flag,int keyBits,KeyPair keyPair,int majorVersion,int minorVersion){
		this(flag,keyBits,keyPair,majorVersion,minorVersion);
		this.ownId = ownId;
		this.opId = opId;
	}
	public byte[] getOwnId() {
		return ownId;
	}
	public void setOwnId(byte[] ownId) {
		this.ownId = ownId;
	}
	public byte[] getOpId() {
		return opId;
	}
	public void setOpId(byte[] opId) {
		this.opId = opId;
	}
	
	public int getFlag() {
		return flag;
	}
	public int getKeyBits() {
		return keyBits;
	}
	public KeyPair getKeyPair() {
		return ownKeyPair;
	}
	
	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}
}
