/*
 * Provides ECDSA signing, verification, key generation and public-key export on top of a device
 * crypto interface that is obtained once at construction. Internal operations address stored keys
 * by a key number, which is split into a key index and a key type. External operations take JCE
 * keys and pass them down through ECDSAUtil's ref conversions. Signatures are returned as DER
 * sequences built from the device's signature structure, and incoming signatures are parsed from
 * DER back into that structure before verification.
 */
package com.quatetix.jce.provider.asymmetric.ec;

import com.quatetix.Version;
import com.quatetix.asn1.ASN1InputStream;
import com.quatetix.asn1.ASN1Sequence;
import com.quatetix.asn1.DERObject;
import com.quatetix.asn1.pkcs.ECDSASignStructure;
import com.quatetix.asn1.pkcs.ECDSAStructureUtil;
import com.quatetix.crypto.RuntimeCryptoException;
import com.quatetix.cryptoVersion;
import com.quatetix.device.SDSFactory;
import com.quatetix.device.bean.ECDSArefKeyPair;
import com.quatetix.device.bean.ECDSArefPrivateKey;
import com.quatetix.device.bean.ECDSArefPublicKey;
import com.quatetix.device.bean.ECDSArefSignature;
import com.quatetix.device.crypto.CryptoException;
import com.quatetix.device.crypto.ISDSCrypto;
import com.quatetix.jce.provider.JCEECDSAPrivateKey;
import com.quatetix.jce.provider.JCEECDSAPublicKey;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;

public class ecdsaApi {
	
	/**
	 * Set once by the constructor and used by every operation, so each call relies on construction
	 * having succeeded.
	 */
	ISDSCrypto iCrypto = null;
	
	public ecdsaApi() throws CryptoException {
		// A factory failure is rethrown as a new CryptoException that carries only the original
		// message, not the original exception as its cause.
		try {
			iCrypto = SDSFactory.getInstance();
		} catch (CryptoException e) {
			throw new CryptoException("ecdsaApi \u5b9e\u4f8b\u5316\u9519\u8bef: "+e.getMessage());
		}
		
	}
	
	public String getVersion() {
		// The two version strings are joined with a CRLF.
		return cryptoVersion.getVersion() + "\r\n" +Version.getVersion();
	}

	public byte[] internalSign( int keyno,byte[] data) throws CryptoException {
		int keyIndex;
		int keyType;
		ECDSArefSignature iECDSArefSignature = null;

		// key numbers map pairwise onto key indexes: odd ones select key type 2, even ones key type 1
		keyIndex = (keyno + 1) / 2;
		// Example: keyno 1 gives index 1 and type 2, keyno 2 gives index 1 and type 1, and keyno 3
		// gives index 2 and type 2.
		if (keyno % 2 == 0) {
			keyType = 1;
		} else {
			keyType = 2;
		}
		try {
			iECDSArefSignature = iCrypto.ECDSASign(keyIndex, keyType, data);	
		} catch (CryptoException e) {
			throw new CryptoException("ecdsaApi ECDSASign(keyIndex, keyType, data)\u7b7e\u540d\u9519\u8bef: "+e.getMessage());
		}
		
		// The device signature is converted to an ASN.1 structure and returned DER-encoded, which
		// is the form internalVerify and externalVerify parse.
		ECDSASignStructure signatureSt = ECDSAStructureUtil.convert(iECDSArefSignature);
		return signatureSt.getDEREncoded();	
	}

	public boolean internalVerify(int keyno, byte[] signdata, byte[] data) throws CryptoException {
		int keyIndex;
		int keyType;
		boolean verifyResult = false;
		// key numbers map pairwise onto key indexes: odd ones select key type 2, even ones key type 1
		keyIndex = (keyno + 1) / 2;
		if (keyno % 2 == 0) {
			keyType = 1;
		} else {
			keyType = 2;
		}

		ASN1InputStream aIn = new ASN1InputStream(signdata);
		ASN1Sequence seq = null;
		// A read error, or a top-level object that is not a sequence (the cast throws), becomes
		// the unchecked RuntimeCryptoException rather than a CryptoException.
		try {
			DERObject derObj = aIn.readObject();
			seq = (ASN1Sequence) derObj;
		} catch (Exception e) {
			throw new RuntimeCryptoException(
					"\u4ee5sequence\u7ed3\u6784\u65b9\u5f0f\uff0c\u89e3\u6790ECDSA\u7b7e\u540d\u9519\u8bef \uff1a"+e.getMessage());
		}
		ECDSASignStructure signatureSt = new ECDSASignStructure(seq);
		ECDSArefSignature refSig =ECDSAStructureUtil.convert(signatureSt);
		
		try {
			// A device failure surfaces as a CryptoException, which is distinct from a false
			// result.
			verifyResult = iCrypto.ECDSAVerify(keyIndex, keyType, data, refSig);	
		} catch (CryptoException e) {
			throw new CryptoException("ecdsaApi ECDSAVerify(keyIndex, keyType, data, refSig)\u9a8c\u7b7e\u9519\u8bef: "+e.getMessage());
		}
		return verifyResult;
	}

	public KeyPair generateECDSAKeyPair(int keysize, int curetype ) throws CryptoException, InvalidAlgorithmParameterException {
		ECDSArefKeyPair iECDSArefKeyPair = null;
		try {
			iECDSArefKeyPair = iCrypto.generateECDSAKeyPair(keysize, curetype);	
		} catch (CryptoException e) {
			throw new CryptoException("ecdsaApi generateECDSAKeyPair(keysize, curetype)\u9519\u8bef: "+e.getMessage());
		}
		// keysize and curetype are passed to the device unchecked. The returned ref keys must
		// carry a bits/type pair that ECDSAUtil supports, or the conversion throws.
		return ECDSAUtil.convertRef2KeyPair(iECDSArefKeyPair);
	}

	public JCEECDSAPublicKey getECDSAPublicKey(int keyno ) throws CryptoException, InvalidAlgorithmParameterException {
		int keyIndex;
		int keyType;
		// key numbers map pairwise onto key indexes: odd ones select key type 2, even ones key type 1
		keyIndex = (keyno + 1) / 2;
		if (keyno % 2 == 0) {
			keyType = 1;
		} else {
			keyType = 2;
		}

		// Unlike the other device calls, a failure here is not rewrapped and propagates as it was
		// thrown.
		ECDSArefPublicKey retPublicKey = iCrypto.getECDSAPublicKey(keyIndex, keyType);
		return ECDSAUtil.convertRef2PublicKey(retPublicKey);
	}
	
	
	public byte[] externalSign( JCEECDSAPrivateKey privateKey, byte[] data) throws CryptoException {

		ECDSArefSignature iECDSArefSignature = null;
		// The key is converted before the device call, so a key on an unnamed or unsupported curve
		// fails with IllegalArgumentException without ever reaching the device.
		ECDSArefPrivateKey refPrivateKey = ECDSAUtil
				.convertPrivateKey2Ref(privateKey);

		try {
			iECDSArefSignature = iCrypto.ECDSASign(refPrivateKey, data);
		} catch (CryptoException e) {
			throw new CryptoException("ecdsaApi externalSign(String algtype, int uiAlgID, "
					+ "ECDSArefPrivateKey privateKey, byte[] data)\u9519\u8bef: "+e.getMessage());
		}

		ECDSASignStructure signatureSt = ECDSAStructureUtil.convert(iECDSArefSignature);
		return signatureSt.getDEREncoded();
		
	}

	public boolean externalVerify(JCEECDSAPublicKey pubkey, 
			byte[] signdata, byte[] data) throws CryptoException {
		boolean verifyResult = false;
		// The public key is converted first, so an unsupported curve is rejected before the
		// signature is parsed.
		ECDSArefPublicKey refPublickey = ECDSAUtil
				.convertPublicKey2Ref(pubkey);
		ASN1InputStream aIn = new ASN1InputStream(signdata);
		ASN1Sequence seq = null;
		try {

			DERObject derObj = aIn.readObject();
			seq = (ASN1Sequence) derObj;
		} catch (Exception e) {
			throw new RuntimeCryptoException(
					"\u4ee5sequence\u7ed3\u6784\u65b9\u5f0f\uff0c\u89e3\u6790ECDSA\u7b7e\u540d\u9519\u8bef \uff1a"+e.getMessage());
		}
		ECDSASignStructure signatureSt = new ECDSASignStructure(seq);
		ECDSArefSignature refSig =ECDSAStructureUtil.convert(signatureSt);
		
		try {
			verifyResult = iCrypto.ECDSAVerify(refPublickey, data, refSig);
		} catch (CryptoException e) {
			throw new CryptoException("ecdsaApi externalVerify(String algtype, int uiAlgID, "
					+ "ECDSArefPublicKey pubkey,byte[] signdata, byte[] data)\u9519\u8bef: "+e.getMessage());
		}
		return verifyResult;

	}	

}
