/*
 * An RSA CRT private key that can also carry a key index and key type, next to the numbers held by
 * its parent class. Index and type come from SwRSAPrivateCrtKeyParameters, or, when the key is
 * built from PrivateKeyInfo, from a private exponent small enough to be a code that KeyIndexUtil
 * parses. An index of 0 marks an ordinary key, and then hashCode, equals and toString defer to the
 * parent. A nonzero index switches them to modulus, public exponent and index. getEncoded always
 * builds PKCS#8 from the stored numbers.
 */
package com.quatetix.jce.provider;

import com.quatetix.asn1.DERNull;
import com.quatetix.asn1.pkcs.PKCSObjectIdentifiers;
import com.quatetix.asn1.pkcs.PrivateKeyInfo;
import com.quatetix.asn1.pkcs.RSAPrivateKeyStructure;
import com.quatetix.asn1.x509.AlgorithmIdentifier;
import com.quatetix.crypto.params.RSAPrivateCrtKeyParameters;
import com.quatetix.crypto.params.SwKeyParams;
import com.quatetix.crypto.params.SwRSAPrivateCrtKeyParameters;
import com.quatetix.util.KeyIndexUtil;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;

public class SwJCERSAPrivateCrtKey
  extends JCERSAPrivateCrtKey implements SwKeyParams
{
  private static final long serialVersionUID = 2883451835712788964L;
  /**
   * Stays 0 unless a constructor sets it, and 0 is what selects the parent's behaviour in
   * hashCode, equals and toString.
   */
  private int keyIndex;
  private int keyType;
  
public int getKeyIndex()
{
  return this.keyIndex;
}

public int getKeyType() {
  return this.keyType;
}

  SwJCERSAPrivateCrtKey(RSAPrivateCrtKeyParameters key) {
    super(key);

    // Any other parameter type leaves index and type at 0, so the key behaves as an ordinary one.
    if ((key instanceof SwRSAPrivateCrtKeyParameters))
    {
      this.keyIndex = ((SwRSAPrivateCrtKeyParameters)key).getKeyIndex();
      this.keyType = ((SwRSAPrivateCrtKeyParameters)key).getKeyType();
    }
  }

  SwJCERSAPrivateCrtKey(RSAPrivateCrtKeySpec spec)
  {
    super(spec);
  }

  SwJCERSAPrivateCrtKey(RSAPrivateCrtKey key)
  {
    super(key);
  }

  SwJCERSAPrivateCrtKey(PrivateKeyInfo info) {
    super(info);

    // a small private exponent encodes the index of an internal key
    BigInteger d = super.getPrivateExponent();
    int dint = d.intValue();
    // intValue keeps only the low 32 bits, so the bit-length test is needed. For example, d = 2^32
    // + 5 gives intValue 5 but bitLength 33 and is rejected. Only exponents from 1 to 1000 are
    // read as codes.
    if ((dint > 0) && (dint <= 1000) && (d.bitLength() < 32))
      try {
        KeyIndexUtil.KeyIndexStruct struct = KeyIndexUtil.parse2KeyIndex(dint);
        this.keyIndex = struct.keyIndex;
        this.keyType = struct.keyType;
      } catch (Exception e1) {
        e1.printStackTrace();
      }
  }

  SwJCERSAPrivateCrtKey(RSAPrivateKeyStructure key)
  {
    super(key);
  }
public String getFormat() {
    return "PKCS#8";
  }

  public byte[] getEncoded() {
    // The private exponent is written as stored, so an internal key's small code goes into the
    // encoding and the PrivateKeyInfo constructor can read it back.
    PrivateKeyInfo info = new PrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, new DERNull()), new RSAPrivateKeyStructure(getModulus(), getPublicExponent(), getPrivateExponent(), getPrimeP(), getPrimeQ(), getPrimeExponentP(), getPrimeExponentQ(), getCrtCoefficient()).getDERObject());

    return info.getDEREncoded();
  }

  public BigInteger getPublicExponent()
  {
    return super.getPublicExponent();
  }

  public BigInteger getPrimeP() {
    return super.getPrimeP();
  }

  public BigInteger getPrimeQ() {
    return super.getPrimeQ();
  }

  public BigInteger getPrimeExponentP() {
    return super.getPrimeExponentP();
  }

  public BigInteger getPrimeExponentQ() {
    return super.getPrimeExponentQ();
  }

  public BigInteger getCrtCoefficient() {
    return super.getCrtCoefficient();
  }

  public int hashCode() {
    if (this.keyIndex == 0) {
      return super.hashCode();
    }
    // Uses only modulus and public exponent, both of which equals also requires to match.
    return getModulus().hashCode() ^ getPublicExponent().hashCode();
  }

  public boolean equals(Object o)
  {
    if (this.keyIndex == 0) {
      return super.equals(o);
    }

    if (o == this) {
      return true;
    }

    if (!(o instanceof SwJCERSAPrivateCrtKey)) {
      return false;
    }

    SwJCERSAPrivateCrtKey key = (SwJCERSAPrivateCrtKey)o;

    // Key type is not compared here, so two internal keys that differ only in type count as equal.
    if ((getModulus().equals(key.getModulus())) && (getPublicExponent().equals(key.getPublicExponent())) && (getKeyIndex() == key.getKeyIndex()))
    {
      return true;
    }
    return false;
  }

  public String toString()
  {
    if (this.keyIndex == 0) {
      return super.toString();
    }

    return "Internal RSA  PrivateKey[ KeyIndex = " + this.keyIndex + "KeyType = " + this.keyType + " ]";
  }
}
