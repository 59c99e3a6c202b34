/*
 * Decodes standard base64 text, given as bytes, into raw bytes. decode passes the whole array to
 * decodeLength. decodeLength strips trailing whitespace and '=' padding and skips whitespace
 * inside the text. It then maps each remaining character to a 6-bit value and writes three bytes
 * for every four characters into an oversized buffer. That buffer is trimmed to the bytes actually
 * written, and any other character makes it return null.
 */
package app.codec;

//base64 解碼
public abstract class Base64 {

   //字元映射表 [A-Za-z0-9+/]
   public static final byte[] ALPHABET = {
         'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
         'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
         'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
         'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
         '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
   };
   //base64 解碼
   public static byte[] decode(byte[] input) {
      return decodeLength(input, input.length);
   }
   //解碼前 length 個位元組, 遇到非 base64 字元時回傳 null
   public static byte[] decodeLength(byte[] stringBuffer, int length) {
      byte SPACE = 32; // space
      byte LF = 10; // \n
      byte CR = 13; // \r
      byte TAB = 9;  // \t
      byte PAD = 61;  //PAD ID

      byte[] result;
      int buff;
      int remainder;

      int outPos;
      // The buffer size is an upper bound of three bytes per four input bytes, e.g. length 8 gives
      // 6. A length under 4 gives 0 and returns an empty array without reading the input.
      int l = length / 4 * 3;
      if (l == 0) {
         return new byte[0];
      }
      result = new byte[l];
      outPos = 0;
      remainder = 0;

      //略過結尾的空白與 '=', remainder 為 '=' 的個數
      while (true) {
         buff = stringBuffer[length - 1];
         if (buff == LF || buff == CR || buff == SPACE || buff == TAB) {
            length--;
         } else {
            if (buff == PAD) {
               remainder++;
               length--;
            } else {
               break;
            }
         }
      }
      int i = 0;
      int e = 0;
      int count = 0;
      while (i < length) {
         buff = stringBuffer[i];
         if (buff == LF || buff == CR || buff == SPACE || buff == TAB) {
            i++;
            continue;
         }
         //字元轉為 6 bits 數值
         if (buff >= 65 && buff <= 90) {
            // Maps 'A'..'Z' to 0..25; the two branches below shift 'a' (97) to 26 and '0' (48) to
            // 52.
            buff = buff - 65;
         } else if (buff >= 97 && buff <= 122) {
            buff = buff - 71;
         } else if (buff >= 48 && buff <= 57) {
            buff = buff + 4;
         } else if (buff == 43) {
            buff = 62;
         } else if (buff == 47) {
            buff = 63;
         } else {
            return null;
         }

         // Older bits shift out of the int, and only the low 24 bits are ever extracted, so e can
         // keep accumulating across groups.
         e = e << 6 | (byte) buff;

         //每 4 個字元輸出 3 個位元組
         if (count % 4 == 3) {
            result[outPos++] = (byte) ((e & 0x00ff0000) >> 16);
            result[outPos++] = (byte) ((e & 0x0000ff00) >> 8);
            result[outPos++] = (byte) (e & 0x000000ff);
         }
         count++;
         i++;
      }

      if (remainder > 0) {
         // With padding, the leftover characters are shifted up to fill a 24-bit group. For
         // "TQ==", remainder is 2 and e = 19<<6|16 = 1232. Shifting by 12 and taking the top byte
         // gives 77 ('M').
         e = e << (6 * remainder);
         result[outPos++] = (byte) ((e & 0x00ff0000) >> 16);
         if (remainder == 1) {
            result[outPos++] = (byte) ((e & 0x0000ff00) >> 8);
         }
      }

      // Whitespace and padding make outPos smaller than the preallocated length, so the result is
      // copied to an exact-size array.
      byte[] best = new byte[outPos];
      System.arraycopy(result, 0, best, 0, outPos);
      return best;
   }
}
