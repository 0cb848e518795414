/*
 * A SecretKeySpec with an extra integer key index. A positive index makes SwJCEMac write it into
 * the last key byte. Equality needs parent equality plus the same index.
 */
package com.quatetix.jce.provider;

import javax.crypto.spec.SecretKeySpec;

public class SwSecretKeySpec extends SecretKeySpec{
  private static final long serialVersionUID = 1L;

  private int keyIndex;
  
  public int getKeyIndex()
  {
    return this.keyIndex;
  }
  
  public SwSecretKeySpec(int keyIndex,byte[] key, String algorithm)
  {
    super(key,algorithm);
    this.keyIndex = keyIndex;
  }

  public boolean equals(Object obj)
  {
    // super.equals already compares bytes and algorithm, and the index check then separates keys
    // that share the same bytes.
    if ((super.equals(obj)) && (obj instanceof SwSecretKeySpec) && (this.keyIndex == ((SwSecretKeySpec)obj).keyIndex)) {
      return true;
    }

    return false;
  }

  public String toString()
  {
    // Ordinary keys never print their bytes, while internal keys show only their index.
    if (this.keyIndex == 0) {
      return super.toString();
    }
    return "内部密钥[ " + this.keyIndex + " ]";
  }
}
