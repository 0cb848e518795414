/*
 * Converts ECDSA keys between two forms: the device's reference form, which names a curve by a bit
 * size and a curve type number, and the provider's JCE key classes, which carry named-curve
 * parameters. In the ref-to-JCE direction, bits and type are mapped to a curve name. That name is
 * looked up in the X9.62, SEC, NIST and TeleTrusT tables in turn, and the point and scalar are
 * rebuilt from signed big-endian bytes. In the JCE-to-ref direction, the key must carry an
 * ECNamedCurveSpec; its name is turned into an OID, six known OIDs are mapped back to bits and
 * type, and values are written with BigInteger.toByteArray. Keys round-trip only while both
 * directions agree on that table.
 */
package com.quatetix.jce.provider.asymmetric.ec;

import com.quatetix.asn1.DERObjectIdentifier;
import com.quatetix.asn1.nist.NISTNamedCurves;
import com.quatetix.asn1.sec.SECNamedCurves;
import com.quatetix.asn1.teletrust.TeleTrusTNamedCurves;
import com.quatetix.asn1.x9.X962NamedCurves;
import com.quatetix.asn1.x9.X9ECParameters;
import com.quatetix.crypto.params.ECDomainParameters;
import com.quatetix.crypto.params.ECPrivateKeyParameters;
import com.quatetix.crypto.params.ECPublicKeyParameters;
import com.quatetix.device.bean.ECDSArefKeyPair;
import com.quatetix.device.bean.ECDSArefPrivateKey;
import com.quatetix.device.bean.ECDSArefPublicKey;
import com.quatetix.jce.provider.JCEECDSAPrivateKey;
import com.quatetix.jce.provider.JCEECDSAPublicKey;
import com.quatetix.jce.spec.ECNamedCurveSpec;
import com.quatetix.math.ec.ECCurve;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/**
 * 
 * ECDSA 算法同类型相关key的转换
 *
 */
public class ECDSAUtil {
	
	/**
	 * 输入 ECDSArefPublicKey类型的key,按位数和曲线类型确定命名曲线,返回JCEECDSAPublicKey
	 * 
	 * @param refPublicKey
	 * @return 
	 * @throws InvalidAlgorithmParameterException 
	 */
	public static JCEECDSAPublicKey convertRef2PublicKey(ECDSArefPublicKey refPublicKey) throws InvalidAlgorithmParameterException {
		
		// Curve type only matters for 256-bit keys; for 384 or 521 any type value gives the same
		// curve. Example: bits 256 with type 2 gives brainpoolp256t1, bits 384 with type 7 gives
		// P-384, and bits 256 with type 4, or bits 224, leaves curveName null.
		int bits = refPublicKey.getBits();
		int curvetype = refPublicKey.getCurvetype(); // 0, "P-256" ;1,"brainpoolp256r1";2,"brainpoolp256t1" ;3,"frp256v1"

		String curveName = null;
		String algorithm = "ECDSA";
		if (bits == 256) {
			if (curvetype == 0)
				curveName = "P-256";
			else if (curvetype == 1)
				curveName = "brainpoolp256r1";
			else if (curvetype == 2)
				curveName = "brainpoolp256t1";
			else if (curvetype == 3)
				curveName = "frp256v1";
		} else if (bits == 384) {
			curveName = "P-384";
		} else if (bits == 521) {
			curveName = "P-521";
		}

		// An unsupported bits/type pair fails here with an unchecked exception, before any table
		// lookup.
		if (curveName == null) {
			throw new IllegalArgumentException("error convert ECDSARefPublicKey ");
		}

		// The tables are tried in a fixed order and the first hit wins; a later table is consulted
		// only when every earlier one returned null. Only a name unknown to all four raises the
		// checked InvalidAlgorithmParameterException.
		X9ECParameters ecP = X962NamedCurves.getByName(curveName);
		if (ecP == null) 
		{
			ecP = SECNamedCurves.getByName(curveName);
	        if (ecP == null)
	        {
	        	ecP = NISTNamedCurves.getByName(curveName);
	        }
	        if (ecP == null)
	        {
	        	ecP = TeleTrusTNamedCurves.getByName(curveName);
	        }
			if (ecP == null) {
				throw new InvalidAlgorithmParameterException("unknown curve name: " + curveName);
			}
		}

		// Wraps the curve, base point, order and cofactor as a JDK parameter spec with no seed.
		// The same spec is handed to the key, so convertPublicKey2Ref can later recover the curve
		// name from it through getName.
		ECParameterSpec jdkParams = new ECNamedCurveSpec(curveName, ecP.getCurve(), ecP.getG(), ecP.getN(),ecP.getH(), null);
		// The curve is converted back from the JDK form so that the point below is built on the
		// provider's own curve object.
		ECCurve jdkcurve = EC5Util.convertCurve(jdkParams.getCurve());
		
		// X and Y are read as signed two's-complement big-endian bytes, matching what
		// convertPublicKey2Ref writes with toByteArray. A coordinate whose first byte has its top
		// bit set therefore needs a leading zero byte to stay positive.
		ECPoint jcePoint = new ECPoint( new BigInteger(refPublicKey.getX()), new BigInteger(refPublicKey.getY()));
		
		
		com.quatetix.math.ec.ECPoint g = EC5Util.convertPoint(jdkcurve,jcePoint, false);
		
		ECDomainParameters domainParams = new ECDomainParameters(jdkcurve, g, jdkParams.getOrder(),BigInteger.valueOf(jdkParams.getCofactor()));
		
		ECPublicKeyParameters publicKeyPara = new ECPublicKeyParameters(g, domainParams);
		// The key keeps both the low-level parameters and the named-curve spec built above.
		JCEECDSAPublicKey pubKey = new JCEECDSAPublicKey(algorithm,publicKeyPara,jdkParams);
		return pubKey;
	}
	
	/**
	 * 输入 JCEECDSAPublicKey类型的key,按曲线OID确定位数和曲线类型,
	 * 返回ECDSArefPublicKey
	 * 
	 * @param publicKey
	 * @return
	 */
	public static ECDSArefPublicKey convertPublicKey2Ref(JCEECDSAPublicKey publicKey)
	{
		// Only keys whose params are an ECNamedCurveSpec yield an OID; a spec of any other class
		// leaves strOID null and is rejected below.
		java.security.spec.ECParameterSpec ecSpec = (java.security.spec.ECParameterSpec) publicKey.getParams();
		String strOID = null;
        if (ecSpec instanceof ECNamedCurveSpec) 
        {
   		 DERObjectIdentifier curveOid = ECUtil.getNamedCurveOid(((ECNamedCurveSpec) ecSpec).getName());
   		 strOID = curveOid.toString();
   		}
        
        if(strOID == null )
        {
        	throw new IllegalArgumentException("error convert JCEECDSAPublicKey, OID is null. ");
        }
        
        
        ECDSArefPublicKey refPublicKey = null;
        
        // OIDs are matched as dotted strings. This first OID maps to bits 256 and type 0, the pair
        // that convertRef2PublicKey turns into P-256.
        if(strOID.equalsIgnoreCase("1.2.840.10045.3.1.7"))
        {
        	// Coordinates are taken from Q as minimal two's-complement bytes, so their length
        	// varies. A 256-bit x whose top byte is 0x80 becomes 33 bytes with a leading 0x00,
        	// while one that starts with a zero byte becomes 31 bytes or fewer.
        	refPublicKey = new ECDSArefPublicKey(256, 0,publicKey.getQ().getX().toBigInteger().toByteArray(),publicKey.getQ().getY().toBigInteger().toByteArray());
        	
        }else if (strOID.equalsIgnoreCase("1.3.36.3.3.2.8.1.1.7"))
        {
        	//"1.3.36.3.3.2.8.1.1.7"  256 brainpoolP256r1
        	refPublicKey = new ECDSArefPublicKey(256, 1,publicKey.getQ().getX().toBigInteger().toByteArray(),publicKey.getQ().getY().toBigInteger().toByteArray());
        	
        }else if (strOID.equalsIgnoreCase("1.3.36.3.3.2.8.1.1.8"))
        {
        	//"1.3.36.3.3.2.8.1.1.8"  256 brainpoolP256t1
        	refPublicKey = new ECDSArefPublicKey(256, 2, publicKey.getQ().getX().toBigInteger().toByteArray(),publicKey.getQ().getY().toBigInteger().toByteArray());
        	
        }
        else if  (strOID.equalsIgnoreCase("1.2.250.1.223.101.256.1"))
        {
        	//"1.2.250.1.223.101.256.1"   256 frp256v1
        	refPublicKey = new ECDSArefPublicKey(256, 3, publicKey.getQ().getX().toBigInteger().toByteArray(),publicKey.getQ().getY().toBigInteger().toByteArray());
        	
        }
        else if (strOID.equalsIgnoreCase("1.3.132.0.34"))
        {
        	//"1.3.132.0.34" 即P-384
        	refPublicKey = new ECDSArefPublicKey(384, 0, publicKey.getQ().getX().toBigInteger().toByteArray(),publicKey.getQ().getY().toBigInteger().toByteArray());
        }
        else if (strOID.equalsIgnoreCase("1.3.132.0.35"))
        {
        	//"1.3.132.0.35" 即P-521
        	refPublicKey = new ECDSArefPublicKey(521, 0, publicKey.getQ().getX().toBigInteger().toByteArray(), publicKey.getQ().getY().toBigInteger().toByteArray());

        } else 
        {
            	// Any named curve outside these six cannot be expressed as a bits/type pair and is
            	// rejected.
            	throw new IllegalArgumentException("error convert JCEECDSAPublicKey, unknown OID ="+strOID);
        }

        return refPublicKey;
	}
	
	/**
	 * 输入 ECDSArefKeyPair类型的key,按位数和曲线类型确定命名曲线,
	 * 返回由JCEECDSAPublicKey和JCEECDSAPrivateKey组成的KeyPair
	 * 
	 * @param refKeyPair
	 * @return 
	 * @throws InvalidAlgorithmParameterException 
	 */
	public static KeyPair convertRef2KeyPair(ECDSArefKeyPair refKeyPair ) throws InvalidAlgorithmParameterException 
	{
		// Curve selection uses only the public key's bits and type; the private key's own bits and
		// type are never read.
		String curveName = null;
		String algorithm = "ECDSA";
        ECDSArefPublicKey refPublicKey = refKeyPair.getPublicKey();
        ECDSArefPrivateKey refPrivateKey = refKeyPair.getPrivateKey();
        int bits = refPublicKey.getBits();
		int curvetype = refPublicKey.getCurvetype(); // 0, "P-256" ;1,"brainpoolp256r1";2,"brainpoolp256t1" ;3,"frp256v1"
			
		if (bits == 256) {
			if (curvetype == 0)
				curveName = "P-256";
			else if (curvetype == 1)
				curveName = "brainpoolp256r1";
			else if (curvetype == 2)
				curveName = "brainpoolp256t1";
			else if (curvetype == 3)
				curveName = "frp256v1";
		} else if (bits == 384) {
			curveName = "P-384";
		} else if (bits == 521) {
			curveName = "P-521";
		}

		if (curveName == null) {
			throw new IllegalArgumentException(
					"error convert ECDSARefPublicKey and ECDSArefPrivateKey");
		}

		// Uses the same four-table lookup order as convertRef2PublicKey; the two methods must stay
		// in step when curves are added.
		X9ECParameters ecP = X962NamedCurves.getByName(curveName);
		if (ecP == null) {
			// try known curves by name
			ecP = SECNamedCurves.getByName(curveName);
	        // try a NIST one
	        if (ecP == null)
	        {
	        	ecP = NISTNamedCurves.getByName(curveName);
	        }
	        // try a TELETrusT one
	        if (ecP == null)
	        {
	        	
	        	ecP = TeleTrusTNamedCurves.getByName(curveName);
	        }
			if (ecP == null) {
				throw new InvalidAlgorithmParameterException("unknown curve name: " + curveName);
			}
		}
		
		ECParameterSpec jdkParams = new ECNamedCurveSpec(curveName, ecP.getCurve(), ecP.getG(), ecP.getN(),ecP.getH(), null);
		
	
		
		
		ECCurve jdkcurve = EC5Util.convertCurve(jdkParams.getCurve());
		
		ECPoint jcePoint = new ECPoint(
				new BigInteger(refPublicKey.getX()),
				new BigInteger(refPublicKey.getY()));
		
		com.quatetix.math.ec.ECPoint g = EC5Util.convertPoint(jdkcurve,jcePoint, false);
		
		ECDomainParameters domainParams = new ECDomainParameters(jdkcurve, g, jdkParams.getOrder(),BigInteger.valueOf(jdkParams.getCofactor())); 		
	
		ECPublicKeyParameters publicKeyPara = new ECPublicKeyParameters(g, domainParams);
		// D is read as signed big-endian bytes, the form convertPrivateKey2Ref writes. Both keys
		// share domainParams, so they stay on the same curve.
		ECPrivateKeyParameters privateKeypara = new ECPrivateKeyParameters(new BigInteger(refPrivateKey.getD()), domainParams);
		
		JCEECDSAPublicKey pubKey = new JCEECDSAPublicKey(algorithm, publicKeyPara, jdkParams);

		// The private key is built from the same domainParams and jdkParams as pubKey and is also
		// given pubKey itself.
		JCEECDSAPrivateKey priKey = new JCEECDSAPrivateKey(algorithm, privateKeypara, pubKey, jdkParams);

		KeyPair keyPair = new KeyPair(pubKey, priKey);

		return keyPair;
		
	}

	/**
	 * 输入 JCEECDSAPrivateKey类型的key,按曲线OID确定位数和曲线类型,
	 * 返回ECDSArefPrivateKey
	 * 
	 * @param privateKey
	 * @return
	 */
	public static  ECDSArefPrivateKey convertPrivateKey2Ref(JCEECDSAPrivateKey privateKey){
		// Uses the same named-curve requirement and OID table as convertPublicKey2Ref; the two
		// must stay identical so that both halves of a pair convert to matching ref keys.
		java.security.spec.ECParameterSpec ecSpec = (java.security.spec.ECParameterSpec) privateKey.getParams();	
		String strOID = null;
        if (ecSpec instanceof ECNamedCurveSpec) 
        {
   		 DERObjectIdentifier curveOid = ECUtil.getNamedCurveOid(((ECNamedCurveSpec) ecSpec).getName());
   		 strOID = curveOid.toString();
   		}
        
        if(strOID == null )
        {
        	throw new IllegalArgumentException("error convert JCEECDSAPublicKey, OID is null. ");
        }
        
        ECDSArefPrivateKey refPrivateKey = null;
        
        if(strOID.equalsIgnoreCase("1.2.840.10045.3.1.7"))
        {
        	// D is written with toByteArray, so a scalar with its top bit set gains a leading zero
        	// byte and the array length is not fixed. convertRef2KeyPair reads it back with new
        	// BigInteger, which reverses this encoding.
        	refPrivateKey = new ECDSArefPrivateKey(256, 0,privateKey.getD().toByteArray());
        	
        }else if (strOID.equalsIgnoreCase("1.3.36.3.3.2.8.1.1.7"))
        {
        	//"1.3.36.3.3.2.8.1.1.7"  256 brainpoolP256r1
        	refPrivateKey = new ECDSArefPrivateKey(256, 1,privateKey.getD().toByteArray());
        	
        }else if (strOID.equalsIgnoreCase("1.3.36.3.3.2.8.1.1.8"))
        {
        	//"1.3.36.3.3.2.8.1.1.8"  256 brainpoolP256t1
        	refPrivateKey = new ECDSArefPrivateKey(256, 2,privateKey.getD().toByteArray());
        	
        }
        else if  (strOID.equalsIgnoreCase("1.2.250.1.223.101.256.1"))
        {
        	//"1.2.250.1.223.101.256.1"   256 frp256v1
        	refPrivateKey = new ECDSArefPrivateKey(256, 3,privateKey.getD().toByteArray());
        	
        }
        else if (strOID.equalsIgnoreCase("1.3.132.0.34"))
        {
        	//"1.3.132.0.34" 即P-384
        	refPrivateKey = new ECDSArefPrivateKey(384, 0,privateKey.getD().toByteArray());
        }
        else if (strOID.equalsIgnoreCase("1.3.132.0.35"))
        {
        	//"1.3.132.0.35" 即P-521
        	refPrivateKey= new ECDSArefPrivateKey(521, 0,privateKey.getD().toByteArray());

        } else
        {
        	// An unknown OID fails here and no partial result is returned.
        	throw new IllegalArgumentException("error convert JCEECDSAPublicKey, unknown OID ="+strOID);
        }
        
        
		return refPrivateKey;
	}	

}
