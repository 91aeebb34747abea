/*
 * Decrypts Base64 text with Triple DES in CBC mode and XORs a byte range against a repeating key.
 * The two static helpers are independent and share no state.
 */
package touchin.trava.util.crypto;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptHelper {

	public static String decrypt3Des(String input, String key)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// The Base64 text is read as UTF-8. With NoPadding, the decoded length must be a multiple
		// of 8 bytes, or doFinal throws IllegalBlockSizeException.
		byte[] array = Base64.decodeBase64(input.getBytes("utf-8"));
		Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
		// The key bytes use the platform default charset. If their length does not suit DESede,
		// init throws InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(
		"CHANGEME".getBytes("utf-8"));
		c.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
		byte[] plaintextBytes = c.doFinal(array);
		// The final plaintext byte is dropped. An empty result makes the length -1 and throws.
		return new String(plaintextBytes, 0, plaintextBytes.length - 1);
	}

	public static void xorBytes(long offset, byte[] bytes, String key) {
		byte[] keyBytes = key.getBytes();

		// The key index follows the absolute position i, not the array index, so processing can
		// resume mid-stream. For example, with offset 5 and a 4-byte key, bytes[0] is XORed with
		// keyBytes[1]. Running the method twice restores the data. An empty key divides by zero
		// when bytes is non-empty.
		for (long i = offset; i < offset + bytes.length; ++i) {
			bytes[(int) (i - offset)] ^= keyBytes[(int) (i % keyBytes.length)];
		}
	}

}
