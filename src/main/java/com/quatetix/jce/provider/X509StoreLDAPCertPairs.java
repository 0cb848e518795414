/*
 * Looks up cross-certificate pairs in a directory through LDAPStoreHelper. engineInit must first
 * build the helper from X509LDAPCertStoreParameters. After that, engineGetMatches answers only
 * certificate-pair selectors and returns a fresh set of the helper's results.
 */
package com.quatetix.jce.provider;

import org.bouncycastle.jce.X509LDAPCertStoreParameters;
import org.bouncycastle.util.Selector;
import org.bouncycastle.util.StoreException;
import org.bouncycastle.x509.X509CertPairStoreSelector;
import org.bouncycastle.x509.X509StoreParameters;
import org.bouncycastle.x509.X509StoreSpi;
import org.bouncycastle.x509.util.LDAPStoreHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class X509StoreLDAPCertPairs extends X509StoreSpi
{
    private LDAPStoreHelper helper;

    public X509StoreLDAPCertPairs()
    {
    }

    public void engineInit(X509StoreParameters parameters)
    {
        // Any other parameter type is rejected before a helper is built, so a later lookup would
        // still find helper null.
        if (!(parameters instanceof X509LDAPCertStoreParameters))
        {
            throw new IllegalArgumentException("Initialization parameters must be an instance of "
                + X509LDAPCertStoreParameters.class.getName() + ".");
        }

        helper = new LDAPStoreHelper((X509LDAPCertStoreParameters)parameters);
    }

    public Collection engineGetMatches(Selector selector) throws StoreException
    {
        if (!(selector instanceof X509CertPairStoreSelector))
        {
            // A selector of another type gives Java's immutable empty set rather than an error.
            return Collections.EMPTY_SET;
        }
        X509CertPairStoreSelector xselector = (X509CertPairStoreSelector)selector;
        // Copying into a new HashSet gives the caller a mutable result and drops entries that are
        // equal to one another.
        Set set = new HashSet();
        set.addAll(helper.getCrossCertificatePairs(xselector));
        return set;
    }
}
