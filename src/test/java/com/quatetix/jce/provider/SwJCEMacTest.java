/*
 * Drives the SwJCE Mac services through javax.crypto.Mac and checks them against known answers.
 * SM4MAC runs under an outside key and under an internal key chosen by index from the key file,
 * with and without an IV. SM1MAC and SSF33MAC are only shown to differ from SM4MAC. Both DESEDE64
 * variants are compared with a CBC-MAC built from the JDK's own DESede, including under a key
 * derived by PKCS#12 PBE with SHA-1. The last test covers the refusals for bad keys, parameter
 * specs, data lengths and MAC sizes. Each test makes its own Mac from the shared PROVIDER.
 */
package com.quatetix.jce.provider;

import com.quatetix.crypto.macs.SmBlockCipherMac;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jcajce.provider.symmetric.util.BCPBEKey;
import org.bouncycastle.jcajce.provider.symmetric.util.PBE;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Bytes;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class SwJCEMacTest
{
    /**
     * The instance is passed straight to getInstance, so the tests never add it to Security.
     */
    private static final Provider PROVIDER = new SwJCEProvider();

    // GB/T 32907 sample: key and plaintext K, ciphertext C; a one-block CBC-MAC is E(IV xor P)
    private static final byte[] K = Hex.decode("0123456789abcdeffedcba9876543210");
    private static final byte[] C = Hex.decode("681edf34d206965e86b3e94f536e4246");

    private static final byte[] DES_KEY = Hex.decode("0123456789abcdeffedcba987654321089abcdef01234567");
    /**
     * 20 bytes is not a whole 8-byte DES block, so the DESede tests pad it to 24.
     */
    private static final byte[] DATA = "twenty bytes of data".getBytes();

    @Test
    public void sm4MacWithOutsideOrInternalKey() throws Exception
    {
        Mac mac = Mac.getInstance("SM4MAC", PROVIDER);
        // key 1 of stubs/sds-keys.properties is K; the index rides in a zero key
        SwSecretKeySpec internal = new SwSecretKeySpec(1, new byte[16], "SM4");
        // With a zero IV the cipher sees 0 xor K = K, and E(K) under key 1 is C.
        mac.init(internal);
        assertArrayEquals(C, mac.doFinal(K));
        // K now sits in the IV and the data is a zero block, so the cipher again sees K xor 0 = K
        // and gives C.
        mac.init(internal, new IvParameterSpec(K));
        assertArrayEquals(C, mac.doFinal(new byte[16]));
        // a shorter IV is filled out with zeros, not with the rest of the earlier IV
        mac.init(internal, new IvParameterSpec(new byte[8]));
        // The 8-byte zero IV filled to 16 zeros is a zero IV, so block K gives C; if any of the
        // earlier IV's bytes stayed, the result would differ.
        assertArrayEquals(C, mac.doFinal(K));
        // an outside key's text does not show its bytes
        assertFalse(new SwSecretKeySpec(0, K, "SM4").toString().contains(Hex.toHexString(K)));

        // a new outside key drops the earlier index (key 2 is not K); the second block chains from C
        mac.init(new SwSecretKeySpec(2, new byte[16], "SM4"));
        assertFalse(Arrays.areEqual(C, mac.doFinal(K)));
        // Trace: the first block K encrypts to C. Chaining XORs C into the second block, C xor (C
        // xor K) = K, which again encrypts to C, so the two-block MAC is C.
        byte[] second = new byte[16];
        Bytes.xor(16, C, K, second);
        mac.init(new SecretKeySpec(K, "SM4"));
        assertArrayEquals(C, mac.doFinal(Arrays.concatenate(K, second)));
    }

    @Test
    public void sm1AndSsf33UseTheirOwnAlgorithms() throws Exception
    {
        // Every name gets the same key K and the same block, so only pairwise inequality shows
        // that each name reaches a different cipher.
        byte[] sm4 = mac("SM4MAC", K);
        byte[] sm1 = mac("SM1MAC", K);
        byte[] ssf33 = mac("SSF33MAC", K);
        assertFalse(Arrays.areEqual(sm1, sm4));
        assertFalse(Arrays.areEqual(ssf33, sm4));
        assertFalse(Arrays.areEqual(ssf33, sm1));
    }

    @Test
    public void desede64KnownAnswers() throws Exception
    {
        Mac mac = Mac.getInstance("DESEDE64", PROVIDER);
        mac.init(new SecretKeySpec(DES_KEY, "DESede"));
        // DESEDE64 is expected to zero-pad the 20 bytes to 24 before the CBC-MAC, and
        // Arrays.copyOf adds those four zero bytes.
        assertArrayEquals(desCbcMac(DES_KEY, Arrays.copyOf(DATA, 24)), mac.doFinal(DATA));

        mac = Mac.getInstance("DESEDE64WITHISO7816-4PADDING", PROVIDER);
        mac.init(new SecretKeySpec(DES_KEY, "DESede"));
        // ISO 7816-4 padding puts 0x80 right after the data and zeros after that: byte 20 becomes
        // 0x80 and bytes 21 to 23 stay zero.
        byte[] padded = Arrays.copyOf(DATA, 24);
        padded[DATA.length] = (byte) 0x80;
        assertArrayEquals(desCbcMac(DES_KEY, padded), mac.doFinal(DATA));
    }

    @Test
    public void pbeKeyTakesThePbeBranch() throws Exception
    {
        char[] password = "password".toCharArray();
        byte[] salt = Hex.decode("0102030405060708");
        // The expected key comes from Bouncy Castle's PKCS#12 generator directly: 1000 SHA-1
        // iterations over password and salt, 192 bits of MAC key, which is a 24-byte DESede key.
        PBEParametersGenerator generator = new PKCS12ParametersGenerator(new SHA1Digest());
        generator.init(PBEParametersGenerator.PKCS12PasswordToBytes(password), salt, 1000);
        byte[] derived = ((KeyParameter) generator.generateDerivedMacParameters(192)).getKey();

        // The key holds only the password, scheme and digest, with no derived parameters, so the
        // Mac must take the salt and count from the PBEParameterSpec to derive the key.
        BCPBEKey key = new BCPBEKey("PBE", null, PBE.PKCS12, PBE.SHA1, 192, 0, new PBEKeySpec(password), null);
        Mac mac = Mac.getInstance("DESEDE64", PROVIDER);
        mac.init(key, new PBEParameterSpec(salt, 1000));
        assertArrayEquals(desCbcMac(derived, Arrays.copyOf(DATA, 24)), mac.doFinal(DATA));

        // parameters held by the key win over the spec
        mac.init(new BCPBEKey("PBE", new KeyParameter(DES_KEY)), new PBEParameterSpec(salt, 1000));
        // This key already holds DES_KEY, so salt and count go unused and the answer equals the
        // plain DES_KEY MAC.
        assertArrayEquals(desCbcMac(DES_KEY, Arrays.copyOf(DATA, 24)), mac.doFinal(DATA));

        try
        {
            // The key still needs derivation but no spec supplies salt and count, so init must
            // refuse it.
            mac.init(key, null);
            fail("PBE without parameters");
        }
        catch (InvalidAlgorithmParameterException expected)
        {
        }
    }

    @Test
    public void refusedKeysParametersDataAndSizes() throws Exception
    {
        Mac mac = Mac.getInstance("SM4MAC", PROVIDER);
        try
        {
            // A null key must give InvalidKeyException, while the 8-byte SM4 key below must give
            // IllegalArgumentException; the two cases are told apart by exception type.
            mac.init(null);
            fail("null key");
        }
        catch (InvalidKeyException expected)
        {
        }
        try
        {
            mac.init(new SecretKeySpec(new byte[8], "SM4"));
            fail("8-byte key");
        }
        catch (IllegalArgumentException expected)
        {
        }
        try
        {
            // RC2ParameterSpec stands for any spec type the Mac does not take.
            mac.init(new SecretKeySpec(K, "SM4"), new RC2ParameterSpec(64));
            fail("unknown parameter spec");
        }
        catch (InvalidAlgorithmParameterException expected)
        {
        }

        mac.init(new SecretKeySpec(K, "SM4"));
        try
        {
            // 15 bytes is not a whole 16-byte block. The device's refusal surfaces as Bouncy
            // Castle's unchecked RuntimeCryptoException.
            mac.doFinal(new byte[15]);
            fail("data the device refuses");
        }
        catch (RuntimeCryptoException expected)
        {
        }
        // the refused data is not carried into the next MAC
        assertArrayEquals(C, mac.doFinal(K));

        try
        {
            new SmBlockCipherMac("SM4", 100);
            fail("MAC size not a multiple of 8");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    private static byte[] mac(String algorithm, byte[] data) throws Exception
    {
        Mac mac = Mac.getInstance(algorithm, PROVIDER);
        // Every algorithm gets key K, so the results differ only by cipher.
        mac.init(new SecretKeySpec(K, algorithm));
        return mac.doFinal(data);
    }

    /** CBC-MAC by the JDK's own DESede: the first 8 bytes of the last block, from a zero IV. */
    private static byte[] desCbcMac(byte[] key, byte[] paddedData) throws Exception
    {
        // NoPadding: callers must pass data already padded to whole 8-byte blocks, or the JDK
        // throws.
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        byte[] out = cipher.doFinal(paddedData);
        // Only the last ciphertext block holds the chained CBC-MAC; its 8 bytes are one full
        // DESede block.
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }
}
