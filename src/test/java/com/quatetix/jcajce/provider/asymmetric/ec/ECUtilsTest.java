/*
 * Checks ECUtils' curve lookups with JUnit. Curve names and dotted OIDs resolve to domain
 * parameters, and their order n is compared with the P-256 and P-384 constants. Curve names and
 * numeric codes map to each other in both directions, and names or codes outside the supported set
 * raise RuntimeCryptoException. ECParameterSpec values convert to X962Parameters as a named OID,
 * as DER NULL for null, or as explicit parameters. The tests share only the two order constants
 * and need no call order.
 */
package com.quatetix.jcajce.provider.asymmetric.ec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x9.X962Parameters;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.junit.Test;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ECUtilsTest
{
	// order of P-256 and of P-384, from FIPS 186-4 D.1.2
	private static final BigInteger P256_N = new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16);
	private static final BigInteger P384_N = new BigInteger("ffffffffffffffffffffffffffffffffffffffffffffffffc7634d81f4372ddf581a0db248b0a77aecec196accc52973", 16);

	@Test
	public void domainParametersFromNameOrOid()
	{
		// The tests reach P-256 by an X9.62 name and by its dotted OID, and P-384 by a NIST-style
		// name; the order n is enough to tell the two curves apart.
		assertEquals(P256_N, ECUtils.getDomainParametersFromName("X9.62 prime256v1").getN());
		assertEquals(P256_N, ECUtils.getDomainParametersFromName("1.2.840.10045.3.1.7").getN());
		assertEquals(P384_N, ECUtils.getDomainParametersFromName("P-384").getN());
	}

	@Test
	public void curveTypesAndNames()
	{
		// The expected codes are compared as bare ints, so any change in ECUtils' table of codes
		// fails here.
		assertEquals(524289, ECUtils.getCurveType("P-256"));
		assertEquals(524296, ECUtils.getCurveType("K1-256"));
		assertEquals(524290, ECUtils.getCurveType("K-163"));
		assertEquals(524291, ECUtils.getCurveType("B-233"));
		assertEquals(524295, ECUtils.getCurveType("W-192"));
		assertEquals("K1-256", ECUtils.getCurveTypeName(524296, 256));
		// Round trip: the code found for the SEC name sect571r1, given back with 571 bits, must
		// name B-571.
		assertEquals("B-571", ECUtils.getCurveTypeName(ECUtils.getSwCurveType("sect571r1"), 571));

		assertEquals("P-256", ECUtils.getSwCurveTypeFromDer("prime256v1"));
		assertEquals("K-409", ECUtils.getSwCurveTypeFromDer("sect409k1"));
		assertEquals(524296, ECUtils.getSwCurveType("secp256k1"));
		// Lower-case w-192 here and k1-256 below are accepted, so these name lookups are expected
		// to ignore case.
		assertEquals(524295, ECUtils.getSwCurveType("w-192"));
		assertEquals(521, ECUtils.getKeyBits(ECUtils.getSwCurveTypeFromDer("secp521r1")));

		assertTrue(ECUtils.isSwCurveType("k1-256"));
		assertFalse(ECUtils.isSwCurveType("P-999"));
	}

	@Test
	public void unsupportedNamesAndCodesAreRefused()
	{
		// Each try expects RuntimeCryptoException rather than a null or zero result; fail() is
		// reached only if the call returns normally.
		try
		{
			ECUtils.getSwCurveType("brainpoolP256r1");
			fail();
		}
		catch (RuntimeCryptoException expected)
		{
		}
		try
		{
			ECUtils.getSwCurveTypeFromDer("brainpoolP256r1");
			fail();
		}
		catch (RuntimeCryptoException expected)
		{
		}
		try
		{
			ECUtils.getCurveType("x25519");
			fail();
		}
		catch (RuntimeCryptoException expected)
		{
		}
		try
		{
			ECUtils.getCurveTypeName(524292, 256);
			fail();
		}
		catch (RuntimeCryptoException expected)
		{
		}
	}

	@Test
	public void x962ParametersFromSpec()
	{
		ECNamedCurveParameterSpec bcSpec = ECNamedCurveTable.getParameterSpec("secp256r1");
		// ECNamedCurveSpec carries the curve name, which lets getDomainParametersFromName emit the
		// secp256r1 OID instead of explicit parameters.
		ECParameterSpec named = new ECNamedCurveSpec("secp256r1", bcSpec.getCurve(), bcSpec.getG(), bcSpec.getN());
		assertEquals(SECObjectIdentifiers.secp256r1,
				ASN1ObjectIdentifier.getInstance(ECUtils.getDomainParametersFromName(named, false).getParameters()));

		// A null spec is expected to give implicitlyCA parameters, which X9.62 encodes as DER
		// NULL.
		assertEquals(DERNull.INSTANCE, ECUtils.getDomainParametersFromName(null, false).getParameters());

		// A plain ECParameterSpec has no name, so the parameters must come out explicit. With
		// true, the base point is expected in compressed form: 33 bytes is one prefix byte plus
		// the 32-byte x coordinate of P-256.
		ECParameterSpec explicit = new ECParameterSpec(named.getCurve(), named.getGenerator(), named.getOrder(), named.getCofactor());
		X962Parameters params = ECUtils.getDomainParametersFromName(explicit, true);
		X9ECParameters ecP = X9ECParameters.getInstance(params.getParameters());
		assertEquals(P256_N, ecP.getN());
		assertEquals(bcSpec.getG(), ecP.getG());
		assertEquals(33, ecP.getBaseEntry().getPointEncoding().length);
	}
}
