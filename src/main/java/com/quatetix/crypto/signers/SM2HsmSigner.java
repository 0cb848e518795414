/*
 * Performs SM2 signing and verification through a hardware device from SwxaDeviceFactory,
 * overriding the software paths of SM2Signer while reusing its key and forSign fields and
 * block-size methods. init stores the key without the parent's internal-key restriction, so keys
 * identified by a nonzero index can be used. sign and verify each copy the requested slice of
 * input, then choose between a key passed by value (index 0) and a key stored in the device (index
 * and type). Signatures are exchanged with callers as DER-encoded SM2SignStructure values.
 */
package com.quatetix.crypto.signers;

import com.quatetix.asn1.pkcs.SM2SignStructure;
import com.quatetix.asn1.pkcs.SM2StructureUtil;
import com.quatetix.crypto.CipherParameters;
import com.quatetix.crypto.RuntimeCryptoException;
import com.quatetix.crypto.params.ParametersWithRandom;
import com.quatetix.crypto.params.SM2KeyParameters;
import com.quatetix.crypto.params.SM2PrivateKeyParameters;
import com.quatetix.devicev4.SwxaDeviceFactory;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPrivateKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refSignature;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.util.PrintUtil;
import com.quatetix.util.BigIntegerUitl;
import com.quatetix.util.encoders.Hex;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SM2HsmSigner extends SM2Signer{
	
	/**
	 * Shared CryptoLogger logger; detailed input dumps are written only when INFO is enabled.
	 */
	private Logger logger=CryptoLogger.logger;
	
	/**
	 * Unwraps ParametersWithRandom and keeps only the inner key; the random source is not used by
	 * any method here.
	 */
	public void init(boolean forSign,
			CipherParameters param){
		if (param instanceof ParametersWithRandom)
        {
			ParametersWithRandom rParam = (ParametersWithRandom) param;
			key= (SM2KeyParameters) rParam.getParameters();
        }
        else
        {
			key=(SM2KeyParameters) param;
        }
		// forSign is recorded but not checked by sign or verify here; it drives the inherited
		// block-size methods.
		this.forSign=forSign;
	}
	
	public byte[] sign(byte[] in,int inOff,int inLen){
		if (key==null){
			throw new IllegalStateException("SM2 sign engine not initialised");
		}
				
		SM2refSignature signature=null;
		byte []dataInput=new byte[inLen];
		// Only inLen bytes starting at inOff are sent, and this class applies no hashing before
		// passing them to the device.
		System.arraycopy(in, inOff, dataInput, 0,inLen);
		ISDSCrypto device=null;
		try{
			device=SwxaDeviceFactory.getInstance();
		}catch(Exception e){
			throw new RuntimeCryptoException("Get HSM device instance error",e);
		}
		// The cast fails with ClassCastException when init was given key parameters that are not
		// SM2PrivateKeyParameters.
		SM2PrivateKeyParameters keyParam=(SM2PrivateKeyParameters)key;
		int keyIndex=keyParam.getKeyIndex();
		int keyType=keyParam.getKeyType();
		if(keyIndex==0){
			// For index 0 the private scalar D is converted with asUnsigned32ByteArray and wrapped
			// in SM2refPrivateKey.
			byte[]d=BigIntegerUitl.asUnsigned32ByteArray(keyParam.getD());
			SM2refPrivateKey privateKey=new SM2refPrivateKey(d);
			try{
				signature=device.sm2Sign(privateKey, dataInput);
			}catch(Exception e){
				if(logger.isLoggable(Level.INFO)) {
                	logger.log(Level.INFO,"sm2Sign error");
                	logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
                }
				throw new RuntimeCryptoException("External SM2 private key signature error",e);
			}
		}else{
			try{
				// A nonzero index refers to a key held by the device, selected together with
				// keyType.
				signature=device.sm2Sign(keyIndex, keyType, dataInput);
			}catch(Exception e){
				if(logger.isLoggable(Level.INFO)) {
                	logger.log(Level.INFO,"sm2Sign error");
                	logger.log(Level.INFO, "keyIndex:\n"+keyIndex);
                	logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
                }
				throw new RuntimeCryptoException("Internal SM2 private key signature error",e);
			}
		}
		// The device signature is converted to an SM2SignStructure so callers receive DER, the
		// same format verify parses.
		SM2SignStructure signatureSt=SM2StructureUtil.convert(signature);
		try {
			return signatureSt.getEncoded("DER");
		} catch (IOException e) {
			throw new RuntimeCryptoException("Construct SM2 ciphertext structure error",e);
		}
	}
	
	public boolean verify(byte[] in,int inOff,int inLen,byte[] sigBytes,int sigOff,int sigLen){
		if (key==null){
			throw new IllegalStateException("SM2 sign engine not initialised");
		}
		
		byte []dataInput=new byte[inLen];
		System.arraycopy(in, inOff, dataInput, 0,inLen);
		ISDSCrypto device=null;
		try{
			device=SwxaDeviceFactory.getInstance();
		}catch(Exception e){
			throw new RuntimeCryptoException("Get HSM device instance error",e);
		}
		// Verification accepts any SM2KeyParameters, using its X and Y coordinates when the index
		// is 0.
		SM2KeyParameters keyParam=key;
		int keyIndex=keyParam.getKeyIndex();
		int keyType=keyParam.getKeyType();
		SM2refSignature signature=null;
		try{
			byte[]signInput=new byte[sigLen];
			System.arraycopy(sigBytes, sigOff, signInput, 0,sigLen);
			// Parses the DER signature slice; any parse or conversion failure is logged with the
			// message in hex and rethrown as RuntimeCryptoException, so a malformed signature
			// throws rather than returning false.
			SM2SignStructure signatureSt=SM2SignStructure.getInstance(signInput);
			signature=SM2StructureUtil.convert(signatureSt);
		}catch(Exception e){
			String hexData=null;
			try {
				hexData=new String(Hex.encode(dataInput),"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				throw new RuntimeCryptoException("dataInput to utf-8 error",e1);
			}
			logger.log(Level.INFO, "SM2 signed data:"+hexData);
			throw new RuntimeCryptoException("SM2 signature structure error",e);
		}
		boolean flag=false;
		if(keyIndex==0){
			// Both coordinates are converted with asUnsigned32ByteArray to build the
			// SM2refPublicKey.
			byte[]x=BigIntegerUitl.asUnsigned32ByteArray(keyParam.getX());
			byte[]y=BigIntegerUitl.asUnsigned32ByteArray(keyParam.getY());
			SM2refPublicKey publicKey=new SM2refPublicKey(x, y);
			try{
				flag=device.sm2Verify(publicKey, dataInput, signature);
			}catch(Exception e){
				if(logger.isLoggable(Level.INFO)) {
                	logger.log(Level.INFO,"sm2Verify error",e);
                	logger.log(Level.INFO, "publicKey:\n"+publicKey.toString());
                	logger.log(Level.INFO, "signature:\n"+signature.toString());
                	logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
                }	
				throw new RuntimeCryptoException("External SM2 public key verification error",e);
			}
		}else{
			try{
				// The stored key is looked up by index and type, and the decoded signature is
				// checked against the copied message.
				flag=device.sm2Verify(keyIndex, keyType, dataInput, signature);
			}catch(Exception e){
				if(logger.isLoggable(Level.INFO)) {
                	logger.log(Level.INFO,"sm2Verify error",e);
                	logger.log(Level.INFO, "keyIndex:\n"+keyIndex);
                	logger.log(Level.INFO, "signature:\n"+signature.toString());
                	logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
                }	
				throw new RuntimeCryptoException("Internal SM2 public key verification error",e);
			}
		}
		// True only when the device reports a valid signature; device errors are thrown, never
		// turned into false.
		return flag;
	}

}
