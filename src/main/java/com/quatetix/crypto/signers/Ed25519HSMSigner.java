/*
 * Signs and verifies Ed25519 signatures through a hardware device obtained from SwxaDeviceFactory,
 * behind the Signer interface. init stores either a private or a public key and clears the buffer.
 * update calls append message bytes to a private Buffer. generateSignature or verifySignature then
 * sends the whole buffered message to the device, choosing between a key passed by value (key
 * index 0) and a key held inside the device (index and type). A completed sign or verify clears
 * the buffer for the next message.
 */
package com.quatetix.crypto.signers;

import com.quatetix.crypto.CipherParameters;
import com.quatetix.crypto.RuntimeCryptoException;
import com.quatetix.crypto.Signer;
import com.quatetix.crypto.params.Ed25519PrivateKeyParameters;
import com.quatetix.crypto.params.Ed25519PublicKeyParameters;
import com.quatetix.devicev4.SwxaDeviceFactory;
import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefSignature;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.util.BytesUtil;
import com.quatetix.devicev4.util.PrintUtil;
import com.quatetix.util.Arrays;
import com.quatetix.util.KeyIndexUtil;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Ed25519HSMSigner
    implements Signer
{
	private Logger logger=CryptoLogger.logger;
    private final Buffer buffer = new Buffer();
    /**
     * Set by init; generateSignature requires true and verifySignature requires false, and each
     * also requires its key to be non-null.
     */
    private boolean forSigning;

    private Ed25519PrivateKeyParameters privateKey;
    private Ed25519PublicKeyParameters publicKey;

    public void init(boolean forSigning, CipherParameters parameters)
    {
        this.forSigning = forSigning;

        if (forSigning)
        {
            // The cast throws ClassCastException for parameters of another type; the key not used
            // in this mode is set to null so the opposite operation is refused.
            this.privateKey = (Ed25519PrivateKeyParameters)parameters;
            this.publicKey = null;
        }
        else
        {
            this.privateKey = null;
            this.publicKey = (Ed25519PublicKeyParameters)parameters;
        }

        // Discards any bytes buffered before init so a new key never signs leftover message data.
        reset();
    }

    public void update(byte b)
    {
        buffer.write(b);
    }

    public void update(byte[] buf, int off, int len)
    {
        buffer.write(buf, off, len);
    }

    public byte[] generateSignature()
    {
        if (!forSigning || null == this.privateKey)
        {
            throw new IllegalStateException("Ed25519Signer not initialised for signature generation.");
        }

        // The 64-byte result holds r in bytes 0..31 and s in bytes 32..63, filled after the device
        // call.
        byte[] signature = new byte[64];
       
        EdDSArefSignature eddsaRef=null;
        // The whole message accumulated by update calls since the last reset is signed in one
        // device call.
        byte[]dataInput=buffer.toByteArray();
        ISDSCrypto device=null;
        try{
        	device=SwxaDeviceFactory.getInstance();
        }catch(Exception e){
        	throw new RuntimeCryptoException("Get HSM device instance error",e);
        }
        Ed25519PrivateKeyParameters keyParam=this.privateKey;
        byte[]data=keyParam.getEncoded();
        // Index and type start from the key parameters and are replaced below when the encoding
        // itself carries an index.
        int keyIndex=keyParam.getKeyIndex();
        int keyType=keyParam.getKeyType();
        
        // bytes 1..30 all zero means byte 0 encodes an internal key index
        byte[]zeroBytes=new byte[30];
        byte[]keyBytes=new byte[30];
		// Requires an encoding of at least 31 bytes; when bytes 1..30 are all zero, byte 0 is read
		// as an index rather than as key material.
		System.arraycopy(data, 1, keyBytes, 0, 30);
		if(BytesUtil.isEqual(zeroBytes, keyBytes)){
			try {
				// Java sign-extends the byte, so values 0x80..0xFF reach parse2KeyIndex as
				// negative ints.
				int keyByte=data[0];
				KeyIndexUtil.KeyIndexStruct struct=KeyIndexUtil.parse2KeyIndex(keyByte);
				keyIndex=struct.keyIndex;
				keyType=struct.keyType;
			} catch (Exception e) {
				// If parsing fails, the index and type read from the parameters are kept and
				// signing continues with them.
				e.printStackTrace();
			} 
		}

        // Index 0 means the key bytes travel with the request; any other index names a key stored
        // in the device, selected together with keyType.
        if(keyIndex==0){
        	byte[]privateKeyData=new byte[80];
        	// The first 32 encoded bytes go to offsets 48..79 of an 80-byte block, leaving bytes
        	// 0..47 zero, which is the layout handed to EdDSArefPrivateKey here with 256 bits.
        	System.arraycopy(keyParam.getEncoded(),0, privateKeyData, 48, 32);
        	EdDSArefPrivateKey privateKey=new EdDSArefPrivateKey(256,1,privateKeyData);
        	try{
        		eddsaRef=device.eddsaSign(privateKey, dataInput);
        	}catch(Exception e){
        		if(logger.isLoggable(Level.INFO)) {
                	logger.log(Level.INFO,"eddsaSign error");
                	logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
                }
        		// Device failures are logged only at INFO level and rethrown unchecked; reset is
        		// not reached on this path, so the message stays buffered.
        		throw new RuntimeCryptoException("External eddsa private key signature error",e);
        	}
        }else{
        	try{
        		eddsaRef=device.eddsaSign(keyIndex,keyType, dataInput);
        	}catch(Exception e){
        		if(logger.isLoggable(Level.INFO)) {
                	logger.log(Level.INFO,"eddsaSign error");
                	logger.log(Level.INFO, "keyIndex:\n"+keyIndex);
                	logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
                }
        		throw new RuntimeCryptoException("Internal eddsa private key signature error",e);
        	}
        }
       
        // The device's r and s are read as 32 bytes each and concatenated as r followed by s.
        System.arraycopy(eddsaRef.r,0, signature,0, 32);
        System.arraycopy(eddsaRef.s,0, signature,32, 32);
        
        // Clears the buffer only after a successful signature.
        reset();
        return signature;
    }

    public boolean verifySignature(byte[] signature)
    {
        if (forSigning || null == this.publicKey)
        {
            throw new IllegalStateException("Ed25519Signer not initialised for verification");
        }

       boolean flag=false;
       byte[]dataInput=buffer.toByteArray();
       ISDSCrypto device=null;
       try{
       		device=SwxaDeviceFactory.getInstance();
       }catch(Exception e){
       		throw new RuntimeCryptoException("Get HSM device instance error",e);
       }
       Ed25519PublicKeyParameters keyParam=this.publicKey;
       // Unlike signing, the public key's index and type come only from the parameters; the
       // encoding is not inspected for an embedded index.
       int keyIndex=keyParam.getKeyIndex();
       int keyType=keyParam.getKeyType();
       EdDSArefSignature eddsaRef=new EdDSArefSignature();
       try {
		// A signature that EdDSArefSignature cannot decode yields false, after clearing the
		// buffer, rather than an exception.
		eddsaRef.decode(signature);
       } catch (CryptoException e) {
    	   logger.log(Level.INFO,"eddsaSign error"+",edDSArefSignature.decode()");
    	   reset();
    	   return false;
       }
       if(keyIndex==0){
    	  // For index 0 the encoded public key array is handed to EdDSArefPublicKey with 256 bits.
    	  byte[]publicKeyData= this.publicKey.getEncoded();
    	  System.arraycopy(this.publicKey.getEncoded(),0, publicKeyData,0, 32);
          EdDSArefPublicKey publicKey=new EdDSArefPublicKey(256,1,publicKeyData);
          try{
        	  flag= device.eddsaVerify(publicKey,dataInput,eddsaRef);
          }catch(Exception e){
        	  if(logger.isLoggable(Level.INFO)) {
                  logger.log(Level.INFO,"eddsaVerify error",e);
                  logger.log(Level.INFO, "publicKey:\n"+publicKey.toString());
                  logger.log(Level.INFO, "signature:\n"+signature.toString());
                  logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
              }
        	  throw new RuntimeCryptoException("External Eddsa public key verification error",e);
          }
          
       }else{
    	   try{
     	  		  // With a stored key the device looks it up by index and type and checks the
     	  		  // signature against the buffered message.
     	  		  flag= device.eddsaVerify(keyIndex, keyType, dataInput, eddsaRef);
     	   }catch(Exception e){
     		  if(logger.isLoggable(Level.INFO)) {
	                  logger.log(Level.INFO,"eddsaVerify error",e);
	                  logger.log(Level.INFO, "keyIndex:\n"+keyIndex);
	                  logger.log(Level.INFO, "signature:\n"+signature.toString());
	                  logger.log(Level.INFO, "data input:\n"+PrintUtil.toHexString(dataInput));
	              }
     		  throw new RuntimeCryptoException("Internal Eddsa public key verification error",e);
     	   }
       }
       // Reached only when the device returned a result; exceptions above leave the buffer
       // untouched.
       reset();
       return flag;
    }

    public void reset()
    {
    	
        buffer.reset();
    }
    
    

    /**
     * ByteArrayOutputStream whose reset overwrites the used bytes with zeros before rewinding, so
     * earlier message data does not stay in the internal array.
     */
    private static class Buffer extends ByteArrayOutputStream
    {
        /**
         * Reset the buffer
         */
        public synchronized void reset()
        {
            // Only the first count bytes hold data; bytes past count were either never written or
            // already zeroed by an earlier reset.
            Arrays.fill(buf, 0, count, (byte)0);
            count = 0;
        }
    }
}
