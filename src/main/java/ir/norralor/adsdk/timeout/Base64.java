/*
 * Standard Base64. encode maps each three input bytes to four characters of the + / alphabet, with
 * = padding. decode reverses this, accepting both the standard and the URL-safe (- _) alphabets,
 * skipping whitespace and ignoring trailing padding. decode returns null instead of throwing for
 * any other character and for input that leaves one dangling character.
 */
package ir.norralor.adsdk.timeout;

import java.io.UnsupportedEncodingException;

final class Base64 {

    private static final byte[] ALPHABET =
            {
                    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                    'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l',
                    'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4',
                    '5', '6', '7', '8', '9', '+', '/'
            };

    private static String encodeWithAlphabet(byte[] in,byte[] alphabet) {
        // Room for every group rounded up: 4 bytes give (6 * 4) / 3 = 8, one full group plus one
        // padded group.
        byte[] out = new byte[((in.length + 2) * 4) / 3];
        int outIndex = 0;
        int inIndex = 0;
        // Full groups only; the 0, 1 or 2 leftover bytes are handled by the switch below, with
        // inIndex left pointing at them.
        for (inIndex = 0; inIndex < in.length - in.length % 3; inIndex += 3) {
            // The 24 bits of three bytes split into four 6-bit indices, e.g. "Man" (77, 97, 110)
            // gives 19, 22, 5, 46, i.e. TWFu.
            out[outIndex++] = alphabet[(in[inIndex] & 0xfc) >> 2];
            out[outIndex++] = alphabet[(in[inIndex] & 0x03) << 4 | (in[inIndex + 1] & 0xf0) >> 4];
            out[outIndex++] = alphabet[(in[inIndex + 1] & 0x0f) << 2 | (in[inIndex + 2] & 0xc0) >> 6];
            out[outIndex++] = alphabet[in[inIndex + 2] & 0x3F];
        }

        switch (in.length % 3) {
            case 1:
                // One leftover byte: its 8 bits fill two characters, the second padded with four
                // zero bits, then two =; e.g. byte 77 gives TQ==.
                out[outIndex++] = alphabet[(in[inIndex] & 0xfc) >> 2];
                out[outIndex++] = alphabet[(in[inIndex] & 0x03) << 4];
                out[outIndex++] = '=';
                out[outIndex++] = '=';
                break;
            case 2:
                // Two leftover bytes: 16 bits fill three characters, the last padded with two zero
                // bits, then one =.
                out[outIndex++] = alphabet[(in[inIndex] & 0xfc) >> 2];
                out[outIndex++] = alphabet[(in[inIndex] & 0x03) << 4 | (in[inIndex + 1] & 0xf0) >> 4];
                out[outIndex++] = alphabet[((in[inIndex + 1] & 0x0f) << 2)];
                out[outIndex++] = '=';
                break;
            default:
                break;
        }
        String result;
        try {
            // Only outIndex characters are taken, since the array can be larger than the output: 3
            // bytes size it at 6 but fill only 4.
            result = new String(out, 0, outIndex, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return result;
    }


    public static String encode(byte[] data){
        return encodeWithAlphabet(data, ALPHABET);
    }

    public static byte[] decode(String in){

        // Ignore trailing padding and whitespace.
        int limit;
        for (limit = in.length(); limit > 0; limit--) {
            char current = in.charAt(limit - 1);
            if (current != '=' && current != '\n' && current != '\r' && current != ' ' && current != '\t') {
                break;
            }
        }
        // An upper bound of 6 bits per character, e.g. 8 characters give 6 bytes; the result is
        // trimmed to outIndex at the end.
        int outLen = (int) (((long)limit * 6L) / 8L);
        byte[] out = new byte[outLen];
        int outIndex = 0;
        int outBuffer = 0;
        int inCount = 0;

        for (int i = 0; i < limit; i++) {
            char c = in.charAt(i);
            byte encoded;
            // + and - both give 62, and / and _ both give 63, so standard and URL-safe text decode
            // to the same bytes.
            if (c >= 'A' && c <= 'Z') {
                encoded = (byte) (c - 'A');
            } else if (c >= 'a' && c <= 'z') {
                encoded = (byte) (c - 'a' + 26);
            } else if (c >= '0' && c <= '9') {
                encoded = (byte) (c - '0' + 52);
            } else if (c == '+' || c == '-') {
                encoded = 62;
            } else if (c == '/' || c == '_') {
                encoded = 63;
            } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                // Whitespace inside the text is skipped and does not count toward the groups of
                // four.
                continue;
            } else {
                // Any other character, including an = that is not trailing, rejects the whole
                // input.
                return null;
            }
            // Each character adds 6 bits at the low end; after four characters the low 24 bits
            // hold three bytes, and bits shifted above them are never read.
            outBuffer <<= 6;
            outBuffer |= encoded;
            inCount++;
            // Every four input characters give three output bytes.
            if (inCount % 4 == 0) {
                out[outIndex++] = (byte) (outBuffer >> 16);
                out[outIndex++] = (byte) (outBuffer >> 8);
                out[outIndex++] = (byte) outBuffer;
            }
        }
        switch (inCount % 4) {
            case 1:
                // A single dangling character can't make a byte.
                return null;
            case 2:
                // Two dangling characters: one more output byte.
                out[outIndex++] = (byte) (outBuffer << 12 >> 16);
                break;
            case 3:
                // Three dangling characters: two more output bytes.
                outBuffer <<= 6;
                out[outIndex++] = (byte) (outBuffer >> 16);
                out[outIndex++] = (byte) (outBuffer >> 8);
                break;
            default:
                // No dangling characters to append.
                break;
        }

        // Copy the result into a byte array of the appropriate size.
        byte[] result;
        // No copy is made when the bound was exact.
        if (outIndex == out.length) {
            result = out;
        } else {
            result = new byte[outIndex];
            System.arraycopy(out, 0, result, 0, outIndex);
        }
        return result;
    }
}
