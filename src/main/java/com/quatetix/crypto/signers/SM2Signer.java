/*
 * Signs and verifies SM2 in software through SM2Soft, accepting only keys passed by value. sign
 * returns a DER-encoded SM2SignStructure of r and s, and verify takes the same encoding, splitting
 * it back into the 64-byte r-then-s form SM2Soft uses. init must run first; it sets the key and
 * mode that the block-size methods read.
 */
package com.quatetix.crypto.signers;

import com.quatetix.asn1.pkcs.SM2SignStructure;
import com.quatetix.crypto.CipherParameters;
import com.quatetix.crypto.RuntimeCryptoException;
import com.quatetix.crypto.engines.SM2Soft;
import com.quatetix.crypto.params.ParametersWithRandom;
import com.quatetix.crypto.params.SM2KeyParameters;
import com.quatetix.crypto.params.SM2PrivateKeyParameters;
import com.quatetix.util.BigIntegerUitl;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.util.Arrays;

public class SM2Signer {
	/**
	 * Reported as the input size when verifying and as the output size when signing.
	 */
	private static final int SIGNATURE_LENGTH=247;

	protected SM2KeyParameters key;

	protected boolean forSign;
	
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
		// Rejects a key only when both index and type are nonzero; a nonzero index with type 0
		// passes here, but sign then refuses it.
		if(key.getKeyIndex()!=0 && key.getKeyType()!=0){
			throw new InvalidParameterException("not support internal key");
		}
		this.forSign=forSign;
	}
	
	public int getInputBlockSize(){
		if(forSign){
			// Key size in bytes, for example 256 bits gives 32.
			return key.getBits()/8;
		}
		else
		    return SIGNATURE_LENGTH;
	}
	
	public int getOutputBlockSize(){
		if(forSign){
			return SIGNATURE_LENGTH;
		}else{
		    // Verification yields a single result.
		    return 1;
		}
	}
	
	public byte[] sign(byte[] in,int inOff,int inLen){
		if (key==null){
			throw new IllegalStateException("SM2 sign engine not initialised");
		}
		SM2PrivateKeyParameters keyParam=(SM2PrivateKeyParameters)key;
		int keyIndex=keyParam.getKeyIndex();
		if(keyIndex!=0){
			throw new RuntimeCryptoException("Unsupport internal operation");
		}
		byte[]dataInput=new byte[inLen];
		System.arraycopy(in, inOff, dataInput, 0,inLen);
		// A new SM2Soft per call; it receives D as unsigned bytes and the raw message slice.
		SM2Soft device=new SM2Soft();
		byte[]d=BigIntegerUitl.asUnsigned32ByteArray(keyParam.getD());
		byte[]signature=null;
		try{
			signature=device.sign(d, dataInput);
		}catch(Exception e){
			throw new RuntimeCryptoException("SM2 sign error ",e);
		}
		// The first 64 bytes of SM2Soft output are read as r (bytes 0..31) and s (bytes 32..63),
		// each as a non-negative BigInteger because of signum 1.
		BigInteger r=new BigInteger(1,Arrays.copyOfRange(signature, 0, 32));
		BigInteger s=new BigInteger(1,Arrays.copyOfRange(signature, 32, 64));
		SM2SignStructure signatureSt=new SM2SignStructure(r,s);
		try {
			return signatureSt.getEncoded("DER");
		} catch (IOException e) {
			throw new RuntimeCryptoException("SM2 sign struct der encode error ",e);
		}
	}
	
	public boolean verify(byte[] in,int inOff,int inLen,byte[] sigBytes,int sigOff,int sigLen){
		if (key==null){
			throw new IllegalStateException("SM2 sign engine not initialised");
		}
		
		SM2KeyParameters keyParam=key;
		byte[]dataInput=new byte[inLen];
		System.arraycopy(in, inOff, dataInput, 0,inLen);
		
		byte[]signInput=new byte[sigLen];
		System.arraycopy(sigBytes, sigOff, signInput, 0,sigLen);
		SM2Soft device=new SM2Soft();
		byte[]signature=null;
		// Expects DER input; r and s are turned back into unsigned arrays and their first 32 bytes
		// joined as r then s.
		SM2SignStructure structure=SM2SignStructure.getInstance(signInput);
		signature=new byte[64];
		byte[]r=BigIntegerUitl.asUnsigned32ByteArray(structure.getR());
		byte[]s=BigIntegerUitl.asUnsigned32ByteArray(structure.getS());
		System.arraycopy(r, 0, signature, 0, 32);
		System.arraycopy(s, 0, signature, 32, 32);
		
        byte[]x=BigIntegerUitl.asUnsigned32ByteArray(keyParam.getX());
		byte[]y=BigIntegerUitl.asUnsigned32ByteArray(keyParam.getY());
		// The public key passed to SM2Soft is X followed by Y, 32 bytes each.
		byte[]publicKey=new byte[64];
		System.arraycopy(x, 0, publicKey, 0, 32);
		System.arraycopy(y, 0, publicKey, 32, 32);
				
		boolean flag=false;
		try{
			flag=device.verify(publicKey, dataInput, signature);
		}catch(Exception e){
			// Any SM2Soft failure becomes a RuntimeCryptoException; only a completed check returns
			// its boolean.
			throw new RuntimeCryptoException("SM2 verify error ",e);
		}
		return flag;
	}
}
