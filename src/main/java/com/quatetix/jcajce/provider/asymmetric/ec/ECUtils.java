/*
 * Helpers for elliptic-curve domain parameters built on Bouncy Castle's ECUtil and EC5Util. One
 * group resolves a curve name or dotted OID to X9ECParameters, or turns an ECParameterSpec into
 * X962Parameters. The other group translates between curve names such as secp256k1, short forms
 * such as K1-256, and integer curve-type codes. These tables agree with each other:
 * getSwCurveType, and getCurveType applied to the output of getSwCurveTypeFromDer, give the same
 * code for a curve. getCurveTypeName rebuilds the short form from that code and the bit size
 * returned by getKeyBits.
 */
package com.quatetix.jcajce.provider.asymmetric.ec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x9.X962Parameters;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ECPoint;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.math.ec.ECCurve;

import java.math.BigInteger;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

public class ECUtils {

	static X9ECParameters getDomainParametersFromGenSpec(
			ECGenParameterSpec genSpec) {
		return getDomainParametersFromName(genSpec.getName());
	}

	/**
	 * A leading 0, 1 or 2 marks a dotted OID. Otherwise, if a space appears after the first
	 * character, only the text after the first space is looked up, so "X Y" resolves as "Y". If
	 * the OID constructor rejects the text, for example "2abc", the catch block retries it as a
	 * name. An empty or null name throws before either lookup.
	 */
	public static X9ECParameters getDomainParametersFromName(String curveName) {
		X9ECParameters domainParameters;
		try {
			if (curveName.charAt(0) >= '0' && curveName.charAt(0) <= '2') {
				ASN1ObjectIdentifier oidID = new ASN1ObjectIdentifier(curveName);
				domainParameters = ECUtil.getNamedCurveByOid(oidID);
			} else {
				if (curveName.indexOf(' ') > 0) {
					curveName = curveName.substring(curveName.indexOf(' ') + 1);
					domainParameters = ECUtil.getNamedCurveByName(curveName);
				} else {
					domainParameters = ECUtil.getNamedCurveByName(curveName);
				}
			}
		} catch (IllegalArgumentException ex) {
			domainParameters = ECUtil.getNamedCurveByName(curveName);
		}

		return domainParameters;
	}

	/**
	 * Inverse of getCurveType: the code selects the prefix and bits is appended, so (524296, 256)
	 * gives "K1-256"; any other code throws RuntimeCryptoException.
	 */
	public static String getCurveTypeName(int curveType, int bits) {
		String curveString = null;
		switch (curveType) {
		case 524289:
			curveString = "P-" + bits;
			break;
		case 524290:
			curveString = "K-" + bits;
			break;
		case 524291:
			curveString = "B-" + bits;
			break;
		case 524295:
			curveString = "W-" + bits;
			break;
		case 524296:
			curveString = "K1-" + bits;
			break;
		default:
			throw new RuntimeCryptoException("get Curve Type Name error:CurveType="
					+ curveType + ",Bits=" + bits);
		}
		return curveString;
	}

	/**
	 * The tests are case-sensitive substring checks in a fixed order. K1 is tested before K, so
	 * "K1-256" yields 524296 rather than 524290. P is tested first, so any name containing an
	 * uppercase P returns 524289 whatever else it contains.
	 */
	public static int getCurveType(String curveName) {

		if (curveName.contains("P")) {
			return 524289;
		} else if (curveName.contains("K1")) {
			return 524296;
		} else if (curveName.contains("K")) {
			return 524290;
		} else if (curveName.contains("B")) {
			return 524291;
		} else if (curveName.contains("W")) {
			return 524295;
		} else {
			throw new RuntimeCryptoException("curveType error:CurveType="
					+ curveName);
		}
	}

	/**
	 * Only the listed curve names are accepted. Each is matched exactly except W-192, which
	 * ignores case; anything else throws.
	 */
	public static int getSwCurveType(String dercurveName) {
		if (dercurveName.equals("prime192v1")) {
			return 524289;
		} else if (dercurveName.equals("secp224r1")) {
			return 524289;
		} else if (dercurveName.equals("prime256v1")) {
			return 524289;
		} else if (dercurveName.equals("secp384r1")) {
			return 524289;
		} else if (dercurveName.equals("secp521r1")) {
			return 524289;
		} else if (dercurveName.equals("secp256k1")) {
			return 524296;
		} else if (dercurveName.equals("sect163k1")) {
			return 524290;
		} else if (dercurveName.equals("sect233k1")) {
			return 524290;
		} else if (dercurveName.equals("sect283k1")) {
			return 524290;
		} else if (dercurveName.equals("sect409k1")) {
			return 524290;
		} else if (dercurveName.equals("sect571k1")) {
			return 524290;
		} else if (dercurveName.equals("sect163r2")) {
			return 524291;
		} else if (dercurveName.equals("sect233r1")) {
			return 524291;
		} else if (dercurveName.equals("sect283r1")) {
			return 524291;
		} else if (dercurveName.equals("sect409r1")) {
			return 524291;
		} else if (dercurveName.equals("sect571r1")) {
			return 524291;
		} else if (dercurveName.equalsIgnoreCase("W-192")) {
			return 524295;
		} else {
			throw new RuntimeCryptoException("not support CurveType:CurveType="
					+ dercurveName);
		}
	}

	/**
	 * Uses the same name set as getSwCurveType but returns the short form, so "sect163r2" gives
	 * "B-163"; here W-192 must match case exactly.
	 */
	public static String getSwCurveTypeFromDer(String dercurveName) {
		if (dercurveName.equals("prime192v1")) {
			return "P-192";
		} else if (dercurveName.equals("secp224r1")) {
			return "P-224";
		} else if (dercurveName.equals("prime256v1")) {
			return "P-256";
		} else if (dercurveName.equals("secp256k1")) {
			return "K1-256";
		} else if (dercurveName.equals("secp384r1")) {
			return "P-384";
		} else if (dercurveName.equals("secp521r1")) {
			return "P-521";
		} else if (dercurveName.equals("sect163k1")) {
			return "K-163";
		} else if (dercurveName.equals("sect233k1")) {
			return "K-233";
		} else if (dercurveName.equals("sect283k1")) {
			return "K-283";
		} else if (dercurveName.equals("sect409k1")) {
			return "K-409";
		} else if (dercurveName.equals("sect571k1")) {
			return "K-571";
		} else if (dercurveName.equals("sect163r2")) {
			return "B-163";
		} else if (dercurveName.equals("sect233r1")) {
			return "B-233";
		} else if (dercurveName.equals("sect283r1")) {
			return "B-283";
		} else if (dercurveName.equals("sect409r1")) {
			return "B-409";
		} else if (dercurveName.equals("sect571r1")) {
			return "B-571";
		} else if (dercurveName.equals("W-192")) {
			return "W-192";
		} else {
			throw new RuntimeCryptoException("not support CurveType:CurveType="
					+ dercurveName);
		}
	}

	/**
	 * Accepts the short forms ignoring case and returns false for anything else, including null,
	 * because equalsIgnoreCase(null) is false.
	 */
	public static boolean isSwCurveType(String dercurveName) {
		if (("P-192").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("K1-256").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("P-224").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("P-256").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("P-384").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("P-521").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("K-163").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("K-233").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("K-283").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("K-409").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("K-571").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("B-163").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("B-233").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("B-283").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("B-409").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("B-571").equalsIgnoreCase(dercurveName)) {
			return true;
		} else if (("W-192").equalsIgnoreCase(dercurveName)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * A named spec becomes its curve OID, looked up by name or, if that lookup returns null,
	 * parsed from the name itself. A null spec becomes DERNull. Any other spec is written out in
	 * full, with withCompression controlling how the generator point is encoded.
	 */
	static X962Parameters getDomainParametersFromName(ECParameterSpec ecSpec,
			boolean withCompression) {
		X962Parameters params;
		if (ecSpec instanceof ECNamedCurveSpec) {
			ASN1ObjectIdentifier curveOid = ECUtil
					.getNamedCurveOid(((ECNamedCurveSpec) ecSpec).getName());
			if (curveOid == null) {
				curveOid = new ASN1ObjectIdentifier(
						((ECNamedCurveSpec) ecSpec).getName());
			}
			params = new X962Parameters(curveOid);
		} else if (ecSpec == null) {
			params = new X962Parameters(DERNull.INSTANCE);
		} else
		{
			ECCurve curve = EC5Util.convertCurve(ecSpec.getCurve());

			X9ECParameters ecP = new X9ECParameters(curve,
					new X9ECPoint(EC5Util.convertPoint(curve, ecSpec
							.getGenerator()), withCompression), ecSpec
							.getOrder(), BigInteger.valueOf(ecSpec
							.getCofactor()), ecSpec.getCurve().getSeed());
			params = new X962Parameters(ecP);
		}
		return params;
	}

	/**
	 * Returns the number after the first hyphen, so "P-521" gives 521. A name with no hyphen
	 * throws ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	public static int getKeyBits(String curveName) {
		String[] infos = curveName.split("-");
		return Integer.parseInt(infos[1]);
	}
}
