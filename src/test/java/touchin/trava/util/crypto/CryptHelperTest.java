/*
 * Encrypts a known key with triple DES in CBC mode without padding, Base64-encodes it and checks
 * that decrypt3Des recovers it with the session key. Then checks that xorBytes keys each byte by
 * its position in the whole stream: two slices xored at their true offsets 0 and 5 equal the whole
 * buffer xored at once, and xoring twice restores the input.
 */
package touchin.trava.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptHelperTest {

    @Test
    public void decryptsTheServerKeyAndXorsSymmetricallyAtAnyOffset() throws Exception {
        final String sessionKey = "0123456789abcdefghijklmn";
        final Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey.getBytes(), "DESede"), new IvParameterSpec("CHANGEME".getBytes("utf-8")));
        // The plaintext is 16 bytes, two 8-byte blocks, as NoPadding requires; the 24-character
        // session key makes a 24-byte DESede key.
        final String sent = Base64.getEncoder().encodeToString(cipher.doFinal("secret-key-0123.".getBytes("utf-8")));
        assertEquals("secret-key-0123", CryptHelper.decrypt3Des(sent, sessionKey));

        final byte[] audio = "some audio bytes".getBytes();
        final byte[] head = java.util.Arrays.copyOfRange(audio, 0, 5);
        final byte[] tail = java.util.Arrays.copyOfRange(audio, 5, audio.length);
        CryptHelper.xorBytes(0, head, "key");
        CryptHelper.xorBytes(5, tail, "key");
        final byte[] whole = audio.clone();
        CryptHelper.xorBytes(0, whole, "key");
        assertArrayEquals(whole, concat(head, tail));
        CryptHelper.xorBytes(0, whole, "key");
        assertArrayEquals(audio, whole);
    }

    private static byte[] concat(final byte[] a, final byte[] b) {
        final byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
