/*
 * EC private key that adds a key index, key type, bit size and curve type to JCEECPrivateKey. The
 * full constructor takes all four values as given. The PrivateKeyInfo constructor copies bits and
 * curve type from the decoded superclass, then calls isSW. isSW treats a small private value D as
 * an encoded index and decodes it through KeyIndexUtil. toString reports an external key when
 * keyIndex is 0.
 */
package com.quatetix.jcajce.provider.asymmetric.ec;

import com.quatetix.asn1.pkcs.PrivateKeyInfo;
import com.quatetix.crypto.params.ECPrivateKeyParameters;
import com.quatetix.jcajce.provider.config.ProviderConfiguration;
import com.quatetix.jce.interfaces.ECPrivateKey;
import com.quatetix.util.KeyIndexUtil;
import com.quatetix.util.Strings;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

public class SwJCEECPrivateKey extends JCEECPrivateKey implements
		ECPrivateKey {

	private int keyIndex;
	private int keyType;
	private int bits;
	private int curveType;

	@Override
	public int getKeyIndex() {
		return keyIndex;
	}

	@Override
	public int getKeyType() {
		return keyType;
	}

	@Override
	public int getBits() {
		return bits;
	}

	@Override
	public int getCurveType() {
		return curveType;
	}

	/**
	 * No isSW check runs here, so the index fields are exactly the arguments.
	 */
	public SwJCEECPrivateKey(int keyIndex, int keyType, int bits,
			int curveType, String algorithm, ECPrivateKeyParameters params,
			JCEECPublicKey pubKey, ECParameterSpec spec,
			ProviderConfiguration configuration) {
		super(algorithm, params, pubKey, spec, configuration);

		this.keyIndex = keyIndex;
		this.keyType = keyType;
		this.bits = bits;
		this.curveType = curveType;

	}

	public SwJCEECPrivateKey(String algorithm, PrivateKeyInfo info,
			ProviderConfiguration configuration) throws IOException {
		super(algorithm, info, configuration);

		// These values are read from the superclass after it has decoded info; isSW changes only
		// keyIndex and keyType.
		this.bits = super.getBits();
		this.curveType = super.getCurveType();
		isSW();
	}

	private void isSW() {
		BigInteger d = super.getD();
		// 判断keyIndex 是否有效
		int dint = d.intValue();

		boolean isSwInternal = false;
		// Unlike the DSA key, the range here starts at 0: D = 0 passes this test and has bitLength
		// 0, which is below 32, so parse2KeyIndex(0) is called.
		if (dint >= 0) {
			if (dint <= 100) {
				isSwInternal = true;
			}
		}
		if (isSwInternal) {
			if (d.bitLength() < 32) {//内部私钥
				try {
					KeyIndexUtil.KeyIndexStruct struct = KeyIndexUtil.parse2KeyIndex(dint);
					this.keyIndex = struct.keyIndex;
					this.keyType = struct.keyType;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public String toString() {

		// External keys print their size and curve type, never the private value. Indexed keys
		// print their index fields instead.
		if (keyIndex == 0) {
			StringBuffer buf = new StringBuffer();
			String nl = Strings.lineSeparator();

			buf.append("External EC Private Key").append(nl);
			buf.append("Bits:").append(bits).append(nl);
			buf.append("CurveTypex:").append(curveType).append(nl);
			return buf.toString();
		} else {
			return "Internal EC PrivateKey" + "[ KeyIndex = " + keyIndex
					+ " ," + "KeyType = " + keyType + " ," + "Bits= " + bits
					+ " ," + "CurveType= " + curveType + "]";
		}
	}

}
