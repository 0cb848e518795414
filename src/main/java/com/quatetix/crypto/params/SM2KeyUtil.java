/*
 * Converts SM2 key parameters into device key structures, turning the BigInteger scalar or
 * coordinates into byte arrays and passing them through ConvertUtil.
 */
package com.quatetix.crypto.params;

import com.quatetix.device.bean.SM2refPrivateKey;
import com.quatetix.device.bean.SM2refPublicKey;
import com.quatetix.util.ConvertUtil;

public class SM2KeyUtil {

	public static SM2refPrivateKey convert(SM2PrivateKeyParameters keyParam){
		
		// toByteArray gives big-endian two's complement, so a 256-bit value can carry an extra
		// leading sign byte or come out shorter.
		byte[] d0=keyParam.getD().toByteArray();
		byte[] d=ConvertUtil.padd(ConvertUtil.delZero(d0), 0, 32);
		SM2refPrivateKey privateKey=new SM2refPrivateKey(d);
		
		return privateKey;
	}
	
	public static SM2refPublicKey convert(SM2PublicKeyParameters keyParam){
		
		byte[] x0=keyParam.getX().toByteArray();
		byte[] y0=keyParam.getY().toByteArray();
		
		byte[] x=ConvertUtil.padd(ConvertUtil.delZero(x0), 0, 32);
		byte[] y=ConvertUtil.padd(ConvertUtil.delZero(y0), 0, 32);
		
		SM2refPublicKey publicKey=new SM2refPublicKey(x, y);

		return publicKey;
	}
}
