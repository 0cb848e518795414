/*
 * Tests the two certificate-pair stores that the SwJCE provider registers, reached through Bouncy
 * Castle's X509Store. One is the collection store over a list of pairs; the other is the LDAP
 * store against an in-memory directory server on a loopback port. Each test builds
 * cross-certificate pairs between two CAs with freshly generated EC keys, selects by the forward
 * certificate's subject, and compares the DER encoding of the single pair found. The collection
 * test also checks that LDAP parameters are refused, and the LDAP test checks that a plain
 * certificate selector finds nothing.
 */
package com.quatetix.jce.provider;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import org.bouncycastle.jce.X509LDAPCertStoreParameters;
import org.bouncycastle.x509.X509CertPairStoreSelector;
import org.bouncycastle.x509.X509CertStoreSelector;
import org.bouncycastle.x509.X509CertificatePair;
import org.bouncycastle.x509.X509CollectionStoreParameters;
import org.bouncycastle.x509.X509Store;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class X509StoreCertPairTest
{
    private static final Provider PROVIDER = new SwJCEProvider();

    private static final X500Principal ALPHA = new X500Principal("CN=Alpha CA, O=Alpha, C=CN");
    private static final X500Principal BETA = new X500Principal("CN=Beta CA, O=Beta, C=CN");

    @Test
    public void collectionStoreReturnsTheSelectedPair() throws Exception
    {
        // alpha's forward certificate has subject ALPHA and beta's has subject BETA, so a forward
        // selector on ALPHA should match alpha alone.
        X509CertificatePair alpha = pair(ALPHA, BETA);
        X509CertificatePair beta = pair(BETA, ALPHA);
        X509Store store = X509Store.getInstance("CertPair/Collection",
            new X509CollectionStoreParameters(Arrays.asList(alpha, beta)), PROVIDER);

        Collection found = store.getMatches(forwardSubject(ALPHA));
        assertEquals(1, found.size());
        // The returned object need not be the alpha instance, so equal encodings are the check.
        assertArrayEquals(alpha.getEncoded(), ((X509CertificatePair)found.iterator().next()).getEncoded());

        try
        {
            // The collection store is given the other store's parameter type and must throw
            // IllegalArgumentException from getInstance.
            X509Store.getInstance("CertPair/Collection",
                new X509LDAPCertStoreParameters.Builder().build(), PROVIDER);
            fail("LDAP parameters on the collection store");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    @Test
    public void ldapStoreReadsThePairFromTheDirectory() throws Exception
    {
        X509CertificatePair alpha = pair(ALPHA, BETA);
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the system pick a free port; getListenPort later gives the one actually
        // bound.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        // With a null schema the server takes pkiCA and crossCertificatePair without loading their
        // definitions.
        config.setSchema(null);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // The base entry has to exist before the child entry under it can be added.
        server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        // The pair goes into crossCertificatePair in binary form, the attribute the LDAP store is
        // expected to read.
        server.add(new Entry("cn=Alpha,dc=example,dc=com", new Attribute("objectClass", "top", "pkiCA"),
            new Attribute("cn", "Alpha"), new Attribute("crossCertificatePair", alpha.getEncoded())));
        server.startListening();
        try
        {
            X509Store store = X509Store.getInstance("CertPair/LDAP", new X509LDAPCertStoreParameters.Builder(
                "ldap://localhost:" + server.getListenPort(), "dc=example,dc=com").build(), PROVIDER);

            Collection found = store.getMatches(forwardSubject(ALPHA));
            assertEquals(1, found.size());
            assertArrayEquals(alpha.getEncoded(), ((X509CertificatePair)found.iterator().next()).getEncoded());

            // A plain X509CertStoreSelector is not a pair selector; the store must return an empty
            // result rather than throw.
            assertTrue(store.getMatches(new X509CertStoreSelector()).isEmpty());
        }
        finally
        {
            // true also closes open connections, and the finally block runs even when an assertion
            // fails.
            server.shutDown(true);
        }
    }

    private static X509CertPairStoreSelector forwardSubject(X500Principal subject)
    {
        // The forward certificate is the one issued to the subject, so a subject set on the
        // forward selector finds the pair held by that subject.
        X509CertStoreSelector forward = new X509CertStoreSelector();
        forward.setSubject(subject);
        X509CertPairStoreSelector selector = new X509CertPairStoreSelector();
        selector.setForwardSelector(forward);
        return selector;
    }

    /** forward: subject certified by issuer; reverse: issuer certified by subject. */
    private static X509CertificatePair pair(X500Principal subject, X500Principal issuer) throws Exception
    {
        return new X509CertificatePair(certificate(subject, issuer), certificate(issuer, subject));
    }

    private static X509Certificate certificate(X500Principal subject, X500Principal issuer) throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        certificates.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        certificates.setSubjectDN(subject);
        certificates.setIssuerDN(issuer);
        // Valid from one minute (60000 ms) ago to one hour (3600000 ms) ahead, so a small clock
        // difference cannot make it not yet valid.
        certificates.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        certificates.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        certificates.setPublicKey(keys.getPublic());
        certificates.setSignatureAlgorithm("SHA256withECDSA");
        // The signature comes from the certificate's own key pair, not from a key of the named
        // issuer; these tests look only at names and encodings.
        return certificates.generate(keys.getPrivate());
    }
}
