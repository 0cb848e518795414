package com.quatetix.jce.provider;

import java.security.Provider;

/**
 * JCA provider "SwJCE": the start of this library. It registers the MAC services of SwJCEMac and
 * the certificate-pair stores, which the JDK's JCA and Bouncy Castle's X509Store reach through it.
 */
public class SwJCEProvider extends Provider
{
    private static final long serialVersionUID = 1L;

    public static final String PROVIDER_NAME = "SwJCE";

    public SwJCEProvider()
    {
        super(PROVIDER_NAME, 1.0, "SwJCE Provider (HSM and software MACs, certificate-pair stores)");

        put("Mac.SM1MAC", "com.quatetix.jce.provider.SwJCEMac$SM1MAC");
        put("Mac.SM4MAC", "com.quatetix.jce.provider.SwJCEMac$SM4MAC");
        put("Mac.SSF33MAC", "com.quatetix.jce.provider.SwJCEMac$SSF33MAC");
        put("Mac.DESEDE64", "com.quatetix.jce.provider.SwJCEMac$DESede64");
        put("Mac.DESEDE64WITHISO7816-4PADDING", "com.quatetix.jce.provider.SwJCEMac$DESede64with7816d4");

        put("X509Store.CERTPAIR/COLLECTION", "com.quatetix.jce.provider.X509StoreCertPairCollection");
        put("X509Store.CERTPAIR/LDAP", "com.quatetix.jce.provider.X509StoreLDAPCertPairs");
    }
}
