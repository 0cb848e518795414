/*
 * Registers the SM2 services with a ConfigurableProvider through Mappings.configure: a key
 * factory, a key pair generator, four object identifiers that share one key-info converter,
 * signature services that pair a digest with SM2, a key agreement and a cipher. Each addAlgorithm
 * call maps a service key of the form Type.Name to a fully qualified class name. Each Alg.Alias
 * key maps an extra name to a name already registered under the same type. Only KeyFactorySpi is
 * referenced here as a class; every other implementation is named by a string, so the compiler
 * does not check those names.
 */
package com.quatetix.jcajce.provider.asymmetric;

import com.quatetix.asn1.pkcs.GBObjectIdentifiers;
import com.quatetix.jcajce.provider.asymmetric.sm2.KeyFactorySpi;
import com.quatetix.jcajce.provider.config.ConfigurableProvider;
import com.quatetix.jcajce.provider.util.AsymmetricAlgorithmProvider;
import com.quatetix.jcajce.provider.util.AsymmetricKeyInfoConverter;

public class SM2
{
    /**
     * Package prefix of the implementation classes: PREFIX + "KeyFactorySpi" yields the fully
     * qualified name registered below, so moving or renaming any of those classes must be matched
     * here.
     */
    private static final String PREFIX = "com.quatetix.jcajce.provider.asymmetric.sm2.";

    public static class Mappings
        extends AsymmetricAlgorithmProvider
    {
        public Mappings()
        {
        }

        public void configure(ConfigurableProvider provider)
        {
            provider.addAlgorithm("KeyFactory.SM2", PREFIX + "KeyFactorySpi");
            provider.addAlgorithm("KeyPairGenerator.SM2", PREFIX + "KeyPairGeneratorSpi");
            // One converter instance serves all four registerOid calls, so keys tagged with any of
            // the four identifiers are decoded by the same KeyFactorySpi.
            AsymmetricKeyInfoConverter keyFact = new KeyFactorySpi();
            registerOid(
                    provider,
                    GBObjectIdentifiers.sm2,
                    "SM2",
                    keyFact);
            registerOid(
                    provider,
                    GBObjectIdentifiers.sm2_1,
                    "SM2",
                    keyFact);
            registerOid(
                    provider,
                    GBObjectIdentifiers.sm2_2,
                    "SM2",
                    keyFact);
            registerOid(
                    provider,
                    GBObjectIdentifiers.sm2_3,
                    "SM2",
                    keyFact);
            // 1.2.156.10197.1.501

            provider.addAlgorithm("Signature.SM2", PREFIX + "DigestSignatureSpi$noneSM2");
            // Alias targets are registered names, not classes: SM2Encryption resolves to the
            // Signature.SM2 entry, which is the noneSM2 variant.
            provider.addAlgorithm("Alg.Alias.Signature.SM2Encryption", "SM2");
            provider.addAlgorithm("Signature.SM3WithSM2Encryption", PREFIX + "DigestSignatureSpi$SM3WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.1.2.156.10197.1.501","SM3WithSM2Encryption");
            // SM3WithoutKeyWithSM2Encryption is a separate implementation, while the SM3WithSM2
            // and SM3WithKeyWithSM2 aliases below both go to SM3WithSM2Encryption.
            provider.addAlgorithm("Signature.SM3WithoutKeyWithSM2Encryption", PREFIX + "DigestSignatureSpi$SM3WithoutKeyWithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SM3WithoutKeyWithSM2", "SM3WithoutKeyWithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SM3WithSM2", "SM3WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SM3WithKeyWithSM2", "SM3WithSM2Encryption");
            // Each digest variant maps Signature.<Digest>WithSM2Encryption to the nested class of
            // the same name, written in binary-name form as DigestSignatureSpi$Name.
            provider.addAlgorithm("Signature.MD2WithSM2Encryption", PREFIX + "DigestSignatureSpi$MD2WithSM2Encryption");
            provider.addAlgorithm("Signature.MD4WithSM2Encryption", PREFIX + "DigestSignatureSpi$MD4WithSM2Encryption");
            provider.addAlgorithm("Signature.MD5WithSM2Encryption", PREFIX + "DigestSignatureSpi$MD5WithSM2Encryption");
            provider.addAlgorithm("Signature.SHA1WithSM2Encryption", PREFIX + "DigestSignatureSpi$SHA1WithSM2Encryption");
            provider.addAlgorithm("Signature.SHA224WithSM2Encryption", PREFIX + "DigestSignatureSpi$SHA224WithSM2Encryption");
            provider.addAlgorithm("Signature.SHA256WithSM2Encryption", PREFIX + "DigestSignatureSpi$SHA256WithSM2Encryption");
            provider.addAlgorithm("Signature.SHA384WithSM2Encryption", PREFIX + "DigestSignatureSpi$SHA384WithSM2Encryption");
            provider.addAlgorithm("Signature.SHA512WithSM2Encryption", PREFIX + "DigestSignatureSpi$SHA512WithSM2Encryption");
            provider.addAlgorithm("Signature.RIPEMD160WithSM2Encryption", PREFIX + "DigestSignatureSpi$RIPEMD160WithSM2Encryption");
            provider.addAlgorithm("Signature.RIPEMD128WithSM2Encryption", PREFIX + "DigestSignatureSpi$RIPEMD128WithSM2Encryption");
            provider.addAlgorithm("Signature.RIPEMD256WithSM2Encryption", PREFIX + "DigestSignatureSpi$RIPEMD256WithSM2Encryption");
            // Short aliases cover MD2 through SHA512 only; the three RIPEMD variants can be looked
            // up only by their full Encryption names.
            provider.addAlgorithm("Alg.Alias.Signature.MD2WithSM2", "MD2WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.MD4WithSM2", "MD4WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.MD5WithSM2", "MD5WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SHA1/SM2", "SHA1WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SHA1WithSM2", "SHA1WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SHA224WithSM2", "SHA224WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SHA256WithSM2", "SHA256WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SHA384WithSM2", "SHA384WithSM2Encryption");
            provider.addAlgorithm("Alg.Alias.Signature.SHA512WithSM2", "SHA512WithSM2Encryption");

            provider.addAlgorithm("KeyAgreement.SM2", PREFIX + "JCESM2KeyAgreement");

            provider.addAlgorithm("Cipher.SM2", PREFIX + "CipherSpi$SM2");
            // The cipher is registered a second time under the string form of
            // GBObjectIdentifiers.sm2, so a lookup by name and a lookup by that identifier both
            // reach the same CipherSpi$SM2 class.
            provider.addAlgorithm("Cipher." + GBObjectIdentifiers.sm2, PREFIX + "CipherSpi$SM2");
        }
    }
}
