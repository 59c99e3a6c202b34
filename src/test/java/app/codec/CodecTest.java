package app.codec;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import util.io.Base32Encoder;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {
    @Test
    public void md5HexGivesTwoDigitsPerByteInTheAskedCase() {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        // MD5 gives 16 bytes, so 32 hex digits. The flag picks the case.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HexMd5.md5Hex(abc, false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HexMd5.md5Hex(abc, true));
        // Byte -1 prints as ff, not sign-extended. The separator follows every byte, including the
        // last.
        assertEquals("00:ff:", HexMd5.toHex(new byte[] {0, -1}, ":", false));
    }

    @Test
    public void base32PadsPartialBlocks() {
        Base32Encoder encoder = new Base32Encoder("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567", true, false);
        // "foob" is 32 bits: seven 5-bit characters (35 bits), padded with one '=' to 8.
        assertEquals("MZXW6YQ=", encoder.encode("foob".getBytes(StandardCharsets.US_ASCII)));
        // "foobar" is 48 bits: ten characters, padded with six '=' to 16.
        assertEquals("MZXW6YTBOI======", encoder.encode("foobar".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("", encoder.encode(new byte[0]));
    }
}
