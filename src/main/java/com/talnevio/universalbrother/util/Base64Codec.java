/*
 * Encodes bytes to Base64 text and decodes it back, using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding and no line wrapping. encode turns each 3 bytes into 4 characters and pads the
 * last group. decode first strips spaces, tabs and line breaks, then checks every character and
 * the padding rules. It returns null on any malformed input instead of throwing. Both directions
 * rely on the lookup tables that the static block fills at class load.
 */
package com.talnevio.universalbrother.util;

public final class Base64Codec {
 
    private static char PAD = '=';
    /**
     * DECODE_TABLE maps an ASCII code to its 6-bit value, or to -1 for characters outside the
     * alphabet. ENCODE_TABLE maps each 6-bit value 0–63 back to its character.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];
 
    /**
     * Compacts the array in place by moving every non-whitespace character forward, and returns
     * how many remain. Entries past that count are stale and must be ignored.
     */
    private static int removeWhitespace(char[] characters) {
        if (characters ==null) {
            return 0;
        }
        int index =0;
        int length = characters.length;
        for (int i =0; i < length; i++) {
            if (!isWhitespace(characters[i])) {
                characters[index++] = characters[i];
            }
        }
        return index;
    }
 
    public static String encode(byte[] data) {
 
        if (data ==null) {
            return null;
        }
        // Works out the output length in bits. For example, 4 bytes give 32 bits: one full 24-bit
        // group plus an 8-bit fragment, so 8 characters.
        int bits = data.length *8;
        if (bits ==0) {
            return "";
        }
 
        int fragment = bits %24;
        int groups = bits /24;
        int chars = fragment !=0 ? (groups+1)*4 : groups *4;
        char[] out =new char[chars];
        int dataIndex =0;
        int outIndex =0;
 
        for (int index =0; index < groups; index++) {
            byte c0 = data[dataIndex++];
            byte c1 = data[dataIndex++];
            byte c2 = data[dataIndex++];
            byte b1 = (byte) (c1 & 0x0F);
            byte a = (byte) (c0 & 0x03);
            // A negative byte sign-extends when shifted, so the XOR clears the copied sign bits.
            // For example, byte -1 (0xFF) >> 2 is -1, and XOR 0xC0 leaves low byte 0x3F = 63, the
            // unsigned top six bits. The same trick applies to c and d with wider masks.
            byte b0 = (c0 & 0xFFFFFF80) ==0 ? (byte) (c0 >>2) : (byte) ((c0 >>2) ^0xC0);
            byte c = (c1 & 0xFFFFFF80) ==0 ? (byte) (c1 >>4) : (byte) ((c1 >>4) ^0xF0);
            byte d = (c2 & 0xFFFFFF80) ==0 ? (byte) (c2 >>6) : (byte) ((c2 >>6) ^0xFC);
            out[outIndex++] = ENCODE_TABLE[b0];
            // Worked example: "Man" (0x4D 0x61 0x6E) gives indices 19, 22, 5 and 46, which is
            // "TWFu".
            out[outIndex++] = ENCODE_TABLE[(a << 4) | c];
            out[outIndex++] = ENCODE_TABLE[(b1 << 2) | d];
            out[outIndex++] = ENCODE_TABLE[c2 & 0x3F];
 
        }
 
        // A leftover byte gives 2 characters plus "==", and two leftover bytes give 3 characters
        // plus "=". The unused low bits are zero-filled by the shifts.
        switch (fragment) {
            case 0:
                break;
            case 8: {
                byte c0 = data[dataIndex++];
                byte a = (byte) (c0 & 0x03);
                byte b0 = (c0 & 0xFFFFFF80) ==0 ? (byte) (c0 >>2) : (byte) ((c0 >>2) ^0xC0);
                out[outIndex++] = ENCODE_TABLE[b0];
                out[outIndex++] = ENCODE_TABLE[a << 4];
                out[outIndex++] = PAD;
                out[outIndex++] = PAD;
                break;
            }
 
            case 16: {
                byte c0 = data[dataIndex++];
                byte c1 = data[dataIndex++];
                byte a = (byte) (c0 & 0x03);
                byte b1 = (byte) (c1 & 0x0F);
                byte b0 = (c0 & 0xFFFFFF80) ==0 ? (byte) (c0 >>2) : (byte) ((c0 >>2) ^0xC0);
                byte c = (c1 & 0xFFFFFF80) ==0 ? (byte) (c1 >>4) : (byte) ((c1 >>4) ^0xF0);
                out[outIndex++] = ENCODE_TABLE[b0];
                out[outIndex++] = ENCODE_TABLE[(a << 4) | c];
                out[outIndex++] = ENCODE_TABLE[b1 << 2];
                out[outIndex++] = PAD;
                break;
            }
        }
 
        return new String(out);
    }
 
    private static boolean isWhitespace(char c) {
        return (c ==' ' || c =='\r' || c =='\n' || c =='\t');
    }
 
 
    public static byte[] decode(String data) {
 
        byte[] bytes;
        if (data ==null) {
            return null;
        }
 
        char[] ch =data.toCharArray();
        int len = removeWhitespace(ch);
 
        // The length check happens after whitespace removal, so "TWFu\n" passes while "TWF"
        // returns null.
        if (len %4 != 0) {
            return null;
        }
 
        int dataLen = len /4;
 
        // An empty or all-whitespace string yields an empty array.
        if (dataLen ==0) {
            return new byte[0];
        }
 
        byte[] out =new byte[dataLen *3];
 
        int i =0;
        int j =0;
 
        // Every quartet except the last is decoded here; the last is handled below because it
        // alone may carry padding. The buffer is sized for full quartets and trimmed later if
        // padding is found.
        for (i =0; i < dataLen -1; i++) {
 
            int index = i *3;
 
            char c0 = ch[j++];
            char c1 = ch[j++];
            char c2 = ch[j++];
            char c3 = ch[j++];
 
            // '=' is not in the alphabet, so padding anywhere before the final quartet makes
            // decode return null.
            if(!isValidBase64Char(c0)) {
                return null;
            }
 
            if(!isValidBase64Char(c1)) {
                return null;
            }
 
            if(!isValidBase64Char(c2)) {
                return null;
            }
 
            if(!isValidBase64Char(c3)) {
                return null;
            }
 
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            out[index] = (byte) ((b0 <<2) | (b1 >>4));
            out[index+1] = (byte) (((b1 & 0xF) <<4) | (b2 >>2 & 0xF));
            out[index+2] = (byte) ((b2 <<6) | b3);
        }
        char d2;
        char d3;
 
        char d0 = ch[j++];
        char d1 = ch[j++];
 
        if(!isValidBase64Char(d0) || !isValidBase64Char(d1)) {
            return null;
        }
 
        byte b0 = DECODE_TABLE[d0];
        byte b1 = DECODE_TABLE[d1];
 
        d2 = ch[j++];
        d3 = ch[j++];
 
        // The last two characters may each be a data character or '='; anything else rejects the
        // input.
        if(!(isValidBase64Char(d2) || isPadding(d2)) || !(isValidBase64Char(d3) || isPadding(d3))) {
            return null;
        }
 
        // With "==" only one byte is produced, and the four unused bits of b1 must be zero. For
        // example, "TQ==" gives 'M', while "TR==" returns null.
        if (isPadding(d2) && isPadding(d3)) {
            if ((b1 & 0xF) !=0) {
                return null;
            }
 
            bytes =new byte[i *3+1];
            System.arraycopy(out, 0, bytes, 0, i *3);
            bytes[i *3] = (byte) ((b0 <<2) | (b1 >>4));
 
            return bytes;
        } else if (!isPadding(d2) && isPadding(d3)) {
            byte b2 = DECODE_TABLE[d2];
            if ((b2 & 0x3) !=0) {
                return null;
            }
 
            bytes =new byte[i *3+2];
            System.arraycopy(out, 0, bytes, 0, i *3);
            bytes[i *3] = (byte) ((b0 <<2) | (b1 >>4));
            bytes[i *3+1] = (byte) (((b1 & 0xF) <<4) | (b2 >>2 & 0xF));
            return bytes;
        } else if (isValidBase64Char(d2) && isValidBase64Char(d3)) {
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];
            out[i *3] = (byte) ((b0 <<2) | (b1 >>4));
            out[i *3+1] = (byte) (((b1 & 0xF) <<4) | (b2 >>2 & 0xF));
            out[i *3+2] = (byte) ((b2 <<6) | b3);
            return out;
        }
        // Reached when the quartet ends in '=' followed by a data character, such as "TW=E", which
        // is rejected.
        return null;
    }
 
    private static boolean isPadding(char octect) {
        return (octect == PAD);
    }
 
    private static boolean isValidBase64Char(char ch) {
        // The range check comes first so that characters of 128 or above never index past the
        // table.
        return (ch < 128 && DECODE_TABLE[ch] != -1);
    }
 
    static{
        // Runs after the field initialisers, so both arrays already exist. Every slot starts at
        // -1, and then only the 64 alphabet characters receive values.
        int ch;
        for(ch =0; ch < 128; ch++) {
            DECODE_TABLE[ch] =-1;
        }
        for(ch ='Z'; ch >='A'; ch--) {
            DECODE_TABLE[ch] = (byte) (ch - 'A');
        }
        for(ch ='z'; ch >='a'; ch--) {
            DECODE_TABLE[ch] = (byte) (ch - 'a'+26);
        }
        for(ch ='9'; ch >='0'; ch--) {
            DECODE_TABLE[ch] = (byte) (ch - '0'+52);
        }
        DECODE_TABLE['+'] =62;
        DECODE_TABLE['/'] =63;
 
        int i =0;
        for (ch ='A'; ch <='Z'; ch++) {
            ENCODE_TABLE[i++] = (char) ch;
        }
        for (ch ='a'; ch <='z'; ch++) {
            ENCODE_TABLE[i++] = (char) ch;
        }
        for (ch ='0'; ch <='9'; ch++) {
            ENCODE_TABLE[i++] = (char) ch;
        }
        ENCODE_TABLE[i++] ='+';
        ENCODE_TABLE[i++] ='/';
 
    }
}
