/*
 * Encodes bytes in 5-byte blocks, turning each block into 8 characters taken from a
 * caller-supplied alphabet indexed 0 to 31. It can lowercase the characters and can pad a short
 * final block with '=' so that every block yields 8 characters.
 */
package util.io;

import java.io.ByteArrayOutputStream;

public class Base32Encoder {
    public String alphabet;
    public boolean padded, lowercase;

    public Base32Encoder(String alphabet, boolean padded, boolean lowercase) {
        this.alphabet = alphabet;
        this.padded = padded;
        this.lowercase = lowercase;
    }

    // 一个 5 字节的块中有 n 个有效字节时，需要补的 '=' 个数
    public static int paddingForByteCount(int n) {
        switch (n) {
            case 1:
                return 6;
            case 2:
                return 4;
            case 3:
                return 3;
            case 4:
                return 1;
            case 5:
                return 0;
            default:
                return -1;
        }
    }

    public String encode(byte[] output) {
        ByteArrayOutputStream byteBufferStream = new ByteArrayOutputStream();
        // (length + 4) / 5 rounds up: 7 bytes give 2 blocks, the second with 2 real bytes, while
        // an empty array gives 0 blocks and an empty string.
        for (int block = 0, maxBlock = (output.length + 4) / 5; block < maxBlock; block++) {
            short data[] = new short[5];
            byte encode[] = new byte[8];
            int validByteCount = 5;
            for (int b = 0; b < data.length; b++) {
                int readByteIndex = (block * 5) + b;
                if (readByteIndex < output.length) {
                    // Masking with 0xFF removes sign extension, so byte -1 becomes 255.
                    data[b] = (short) (0xFF & output[readByteIndex]);
                } else {
                    data[b] = 0;
                    validByteCount--;
                }
            }
            int padding = paddingForByteCount(validByteCount);

            // These lines split the block's 40 bits into 5-bit groups, starting from the most
            // significant end; each group is 0 to 31 and indexes the alphabet.
            encode[0] = (byte) (0x1F & (data[0] >> 3));
            encode[1] = (byte) (0x1F & ((data[0] & 0x07) << 2 | (0x03 & (data[1] >> 6))));
            encode[2] = (byte) (0x1F & (data[1] >> 1));
            encode[3] = (byte) (0x1F & ((data[1] & 0x01) << 4 | (0x0F & (data[2] >> 4))));
            encode[4] = (byte) (0x1F & ((data[2] & 0x0F) << 1 | (0x01 & (data[3] >> 7))));
            encode[5] = (byte) (0x1F & (data[3] >> 2));
            encode[6] = (byte) (0x1F & ((data[3] & 0x03) << 3 | (0x07 & (data[4] >> 5))));
            encode[7] = (byte) (0x1F & (data[4]));

            for (int b = 0, maxBytes = 8 - padding; b < maxBytes; b++) {
                char writeChar = alphabet.charAt(encode[b]);
                if (lowercase) {
                    writeChar = Character.toLowerCase(writeChar);
                }
                byteBufferStream.write(writeChar);
            }
            if (padded) {
                for (int b = 8 - padding; b < 8; b++) {
                    byteBufferStream.write('=');
                }
            }
        }
        return new String(byteBufferStream.toByteArray());
    }
}
