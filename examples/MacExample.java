import com.quatetix.jce.provider.SwJCEProvider;
import com.quatetix.jce.provider.SwSecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

import java.security.Security;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host's part: adds the SwJCE provider, then computes MACs through javax.crypto.Mac, on the HSM
 * (here its stand-in, see README.md) and in software.
 */
public class MacExample
{
    public static void main(String[] args) throws Exception
    {
        Security.addProvider(new SwJCEProvider());

        // the HSM takes whole 16-byte blocks
        byte[] data = "Security example: 32 bytes data.".getBytes("US-ASCII");

        Mac sm4 = Mac.getInstance("SM4MAC", SwJCEProvider.PROVIDER_NAME);
        sm4.init(new SecretKeySpec(Hex.decode("0123456789abcdeffedcba9876543210"), "SM4"));
        print("SM4MAC, outside key", sm4.doFinal(data));

        // an internal key: sixteen zero bytes, and the index of the device's key; the stand-in's key 1
        // (stubs/sds-keys.properties) is the outside key above, so both MACs agree
        SwSecretKeySpec internalKey = new SwSecretKeySpec(1, new byte[16], "SM4");
        sm4.init(internalKey);
        print("SM4MAC, internal key 1", sm4.doFinal(data));

        sm4.init(internalKey, new IvParameterSpec(Hex.decode("000102030405060708090a0b0c0d0e0f")));
        print("SM4MAC, internal key 1, IV", sm4.doFinal(data));

        Mac desede = Mac.getInstance("DESEDE64", SwJCEProvider.PROVIDER_NAME);
        desede.init(new SecretKeySpec(Hex.decode("0123456789abcdeffedcba987654321089abcdef01234567"), "DESede"));
        print("DESEDE64", desede.doFinal(data));
    }

    private static void print(String what, byte[] mac)
    {
        System.out.println(what + ": " + Hex.toHexString(mac));
    }
}
