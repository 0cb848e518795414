/*
 * An RSA public key that adds a key index and key type. Only construction from SwRSAKeyParameters
 * sets them; every other constructor leaves both at 0. The accessor overrides simply defer to the
 * parent. With index 0, equals and toString are the parent's. Otherwise equals needs the same
 * modulus, exponent, index and type, and toString prints index and type instead of key numbers.
 */
package com.quatetix.jce.provider;

import com.quatetix.asn1.x509.SubjectPublicKeyInfo;
import com.quatetix.crypto.params.RSAKeyParameters;
import com.quatetix.crypto.params.SwKeyParams;
import com.quatetix.crypto.params.SwRSAKeyParameters;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class SwJCERSAPublicKey extends JCERSAPublicKey 
implements SwKeyParams
{

static final long serialVersionUID = -8145849727580266753L;
private int keyIndex;
private int keyType;

public int getKeyIndex()
{
    return this.keyIndex;
}

public int getKeyType() {
    return this.keyType;
}

SwJCERSAPublicKey(RSAKeyParameters key)
{
	super(key);
    // Plain RSAKeyParameters leave index and type at 0.
    if ((key instanceof SwRSAKeyParameters))
    {
        this.keyIndex = ((SwRSAKeyParameters)key).getKeyIndex();
        this.keyType = ((SwRSAKeyParameters)key).getKeyType();
    }
}

SwJCERSAPublicKey(RSAPublicKeySpec spec)
{
	super(spec);
}

SwJCERSAPublicKey(RSAPublicKey key)
{
	super(key);
}

SwJCERSAPublicKey(SubjectPublicKeyInfo info)
{
	super(info);
}

public BigInteger getModulus()  {
    return super.getModulus();
}

public BigInteger getPublicExponent() {
    return super.getPublicExponent();
}

public String getAlgorithm() {
    return super.getAlgorithm();
}

public String getFormat() {
    return super.getFormat();
}

public byte[] getEncoded() {
    return super.getEncoded();
}

/**
 * Always the parent's hash, whether or not the key has an index.
 */
public int hashCode() {
    return super.hashCode();
}

public boolean equals(Object o)
{
    if (this.keyIndex == 0) {
        return super.equals(o);
    }

    if (o == this) {
        return true;
    }

    if (!(o instanceof SwJCERSAPublicKey)) {
        return false;
    }

    SwJCERSAPublicKey key = (SwJCERSAPublicKey)o;

    // Unlike the private key class, key type must match here as well.
    if ((getModulus().equals(key.getModulus())) && (getPublicExponent().equals(key.getPublicExponent())) && (getKeyIndex() == key.getKeyIndex()) && (getKeyType() == key.getKeyType()))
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

    return "内部RSA公钥[ KeyIndex = " + this.keyIndex + "KeyType = " + this.keyType + " ]";
}
}
