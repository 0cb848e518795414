/*
 * Adapts a Bouncy Castle Mac engine to the JCA MacSpi contract. Each nested subclass picks the
 * engine in its constructor. engineInit turns the JCA key and parameter spec into CipherParameters
 * and initialises that engine, so it must run before any update or doFinal. The length, reset,
 * update and doFinal calls pass straight through to the same engine. For an SwSecretKeySpec with a
 * positive key index, the index replaces the last byte of the key material before the engine sees
 * it.
 */
package com.quatetix.jce.provider;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import com.quatetix.crypto.macs.SmBlockCipherMac;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jcajce.provider.symmetric.util.BCPBEKey;
import org.bouncycastle.jcajce.provider.symmetric.util.PBE;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

public class SwJCEMac extends MacSpi implements PBE
{
    /**
     * Does all of the MAC work. It is fixed at construction, and each engineInit call initialises
     * it again with new parameters.
     */
    private Mac macEngine;
    
    private int pbeType = PKCS12;
    
    private int pbeHash = SHA1;
    
    private int keySize = 160;

    protected SwJCEMac(Mac macEngine)
    {
        this.macEngine = macEngine;
    }
    
    protected SwJCEMac(Mac macEngine, int pbeType, int pbeHash, int keySize)
    {
        this.macEngine = macEngine;
        this.pbeType = pbeType;
        this.pbeHash = pbeHash;
        this.keySize = keySize;
    }
    
    /**
     * Branches are tried in order. A BCPBEKey comes first and uses its own ready parameters if it
     * has them; otherwise it needs a PBEParameterSpec so parameters can be derived. Any other key
     * with an IvParameterSpec gets key plus IV. With null params it gets a bare key. Any other
     * spec is rejected before the engine is touched.
     */
    protected void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        if (key == null)
        {
            throw new InvalidKeyException("key is null");
        }
        
        CipherParameters param;
        
        if (key instanceof BCPBEKey)
        {
            BCPBEKey k = (BCPBEKey)key;
            if (k.getParam() != null)
            {
                param = k.getParam();
            }
            else
            {
                if (!(params instanceof PBEParameterSpec))
                {
                    throw new InvalidAlgorithmParameterException("PBE requires PBE parameters to be set.");
                }
                
                param = Util.makePBEMacParameters(k, params);
            }
        }
        else if (params instanceof IvParameterSpec)
        {
            byte[] keyData = key.getEncoded();
            // internal keys carry their key index in the last key byte
            if(key instanceof SwSecretKeySpec){
              int keyIndex = ((SwSecretKeySpec) key).getKeyIndex();
              // Example: index 5 on a 16-byte key sets byte 15 to 0x05. The cast keeps only the
              // low 8 bits, so index 300 writes 44. An index of 0 or below leaves the bytes as
              // they are, and an empty key array would throw here.
              if(keyIndex > 0){
                keyData[keyData.length-1] = (byte) keyIndex;
              }
            }
            param = new ParametersWithIV(new KeyParameter(keyData), ((IvParameterSpec)params).getIV());
        }
        else if (params == null)
        {
          // Same index rule as the IV branch, but the engine gets only a key, so it uses its own
          // starting chaining value.
          byte[] keyData = key.getEncoded();
          if(key instanceof SwSecretKeySpec){
            int keyIndex = ((SwSecretKeySpec) key).getKeyIndex();
            if(keyIndex > 0){
              keyData[keyData.length-1] = (byte) keyIndex;
            }
          }
            param = new KeyParameter(keyData);
        }
        else
        {
            throw new InvalidAlgorithmParameterException("unknown parameter type.");
        }
        
        macEngine.init(param);
    }

    protected int engineGetMacLength()
    {
        return macEngine.getMacSize();
    }

    protected void engineReset()
    {
        macEngine.reset();
    }

    protected void engineUpdate(byte input)
    {
        macEngine.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len)
    {
        macEngine.update(input, offset, len);
    }

    protected byte[] engineDoFinal()
    {
        // The buffer is sized from the engine's MAC size, so doFinal writes the whole tag at
        // offset 0 with nothing left over.
        byte[] out = new byte[engineGetMacLength()];
        
        macEngine.doFinal(out, 0);
        return out;
    }

    public static class DESede64
        extends SwJCEMac
    {
        public DESede64()
        {
            // 64 is a length in bits, so the tag is 8 bytes. No padding object is passed, so the
            // engine's default handling of a partial last block applies.
            super(new CBCBlockCipherMac(new DESedeEngine(), 64));
        }
    }

    public static class DESede64with7816d4
        extends SwJCEMac
    {
        public DESede64with7816d4()
        {
            // ISO 7816-4 padding appends 0x80 and then zero bytes to fill the last block.
            super(new CBCBlockCipherMac(new DESedeEngine(), 64, new ISO7816d4Padding()));
        }
    }
    
    /**
     * The three SM-style subclasses differ only in the algorithm name given to SmBlockCipherMac,
     * and each passes 128.
     */
    public static class SM1MAC
    extends SwJCEMac
{
public SM1MAC()
{
    super(new SmBlockCipherMac("SM1", 128));
}
}

public static class SM4MAC
    extends SwJCEMac
{
public SM4MAC()
{
    super(new SmBlockCipherMac("SM4", 128));
}
}

public static class SSF33MAC
    extends SwJCEMac
{
public SSF33MAC()
{
    super(new SmBlockCipherMac("SSF33", 128));
}
}
}
