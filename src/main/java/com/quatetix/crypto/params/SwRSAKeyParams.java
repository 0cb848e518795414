/*
 * Groups RSA key parameters under the key index and key type accessors.
 */
package com.quatetix.crypto.params;

public interface SwRSAKeyParams extends SwKeyParams{

}
