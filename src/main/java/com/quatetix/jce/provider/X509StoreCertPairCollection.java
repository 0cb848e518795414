/*
 * An in-memory X.509 store. engineInit wraps the given collection in a CollectionStore, and
 * engineGetMatches hands each selector to it. engineInit must come first, because until then
 * _store is null and a lookup throws NullPointerException.
 */
package com.quatetix.jce.provider;

import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.Selector;
import org.bouncycastle.x509.X509CollectionStoreParameters;
import org.bouncycastle.x509.X509StoreParameters;
import org.bouncycastle.x509.X509StoreSpi;

import java.util.Collection;

public class X509StoreCertPairCollection extends X509StoreSpi
{
    private CollectionStore _store;

    public X509StoreCertPairCollection()
    {
    }

    public void engineInit(X509StoreParameters params)
    {
        // Any other parameter type fails at once, and any store set by an earlier call stays in
        // place.
        if (!(params instanceof X509CollectionStoreParameters))
        {
            throw new IllegalArgumentException("Initialization parameters must be an instance of "
                + X509CollectionStoreParameters.class.getName() + ".");
        }

        _store = new CollectionStore(((X509CollectionStoreParameters)params).getCollection());
    }

    public Collection engineGetMatches(Selector selector)
    {
        return _store.getMatches(selector);
    }
}
