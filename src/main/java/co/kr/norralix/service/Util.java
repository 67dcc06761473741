/*
 * Static helpers that turn byte arrays, binary-digit strings and text into ints, bytes or hex
 * text, plus a linear search over an object array. The methods do not call one another and share
 * no state except the hexArray lookup table used by bytesToHex. The hex formatters differ in
 * prefix, separator, letter case and padding, so callers must pick the one whose output shape they
 * expect.
 */
package co.kr.norralix.service;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Util {

    public static String stringToHex0x(String arg) {
        String tmpResult="";
        for(int i=0;i<arg.length();i++){
            tmpResult += String.format("0x%02X ", (int)arg.charAt(i));
        }
        return tmpResult;
    }

    /**
     * Keeps only the last four bytes, left-padding shorter input with zeros, then reads them
     * big-endian; {0x01,0x02} becomes {0,0,1,2}, giving 258.
     */
    public static int byteArrayToInt (byte[] intArray) {
        final int size = 4;
        ByteBuffer buff = ByteBuffer.allocate(size);
        byte[] newarray = new byte[4];
        for (int i = 0; i < size; i++) {
            // For input shorter than four bytes, the first 4 - length slots get zeros; longer
            // input drops its leading bytes.
            if ((intArray.length + i) < 4) {
                newarray[i] = 0x00;
            } else {
                newarray[i] = intArray[intArray.length + i - 4];
            }
        }

        ByteBuffer bb = ByteBuffer.wrap(newarray);
        bb.order(ByteOrder.BIG_ENDIAN);

        return bb.getInt();
    }

    /**
     * Requires at least four bytes and reads the first four big-endian; {0x00,0x00,0x01,0xFF}
     * gives 511.
     */
    public int byteToint(byte[] data){
        int num=0;
        num|= (data[0] & 0xff)<<24;
        num|= (data[1] & 0xff)<<16;
        num|= (data[2] & 0xff)<<8;
        num|= (data[3] & 0xff);
        return num;
    }

    /**
     *
     * @param binaryByteString - Binary pattern
     * @return  byte[]
     */
    public static byte[] binaryStringToByteArray( String binaryByteString ){
        // Characters past the last full group of eight are ignored; "0000000111111111" gives {1,
        // -1}.
        byte[] result =  new byte[ binaryByteString.length()/8 ];

        for( int i = 1 ; i <= result.length ; ++i ){
            result[i-1] = binaryStringToByte( binaryByteString.substring((i-1)*8, i*8) );
        }

        return result;
    }

    /**
     *
     * @param binaryStringEightBit 문자열자리 = 8
     */
    public static byte binaryStringToByte( String binaryStringEightBit ){
        byte result=0;

        for( int i = 0; i < 8 ; ++i )
        {
            // Character 7-i sets bit i, so the leftmost character is the most significant bit and
            // any character other than '1' leaves its bit clear; "00000101" gives 5.
            result = binaryStringEightBit.charAt( 7- i ) == '1' ? (byte) (result | (0x01<<i)) : (byte)(result | (0x00<<i));

        }
        return result;
    }

    public static String stringToHex(String arg) {
        Log.d("jstest170217 ", "jstest170217 action = " + arg.toString());
        String tmpResult="";
        for(int i=0;i<arg.length();i++){
            // Each character's code becomes uppercase hex with a trailing space, padded to at
            // least two digits.
            tmpResult += String.format("%02X ", (int)arg.charAt(i));
        }
        return tmpResult;
    }

    /**
     * Byte array to Hex
     */
    public static String byteArrayToHex(byte[] b) {
        if (b == null || b.length == 0)
            return null;
        StringBuffer sb = new StringBuffer(b.length * 2);
        String tmp = "";
        for (int i = 0; i < b.length; i++) {
            // Prefixing "0" and keeping the last two characters pads single lowercase digits, so
            // 0x0A becomes "0a".
            tmp = "0" + Integer.toHexString(b[i] & 0xFF);
            sb.append( tmp.substring(tmp.length() - 2 ) );
        }
        return sb.toString();
    }

    final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            // The high nibble indexes hexArray for the first character and the low nibble for the
            // second.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    public String getHexValues(byte[] values) {
        String text = "";
        if (values != null && values.length > 0) {

            for (int j = 0; j < values.length; j++) {
                byte tmpByte = values[j];
                // Values are unpadded lowercase hex followed by a colon; {0x0A, -1} gives "a:ff:",
                // and null or empty input gives "".
                if (tmpByte == 0) {
                    text = text + "0:";
                } else if (tmpByte < 0) {
                    text = text + Integer.toHexString((tmpByte & 0xff)) + ":";
                } else {
                    text = text + Integer.toHexString(tmpByte) + ":";
                }

            }

        }
        return text;
    }

    public static int[] getHexInteger(byte[] values) {
        int value[] = new int[values == null ? 0 : values.length];

        if (values != null && values.length > 0) {

            for (int j = 0; j < values.length; j++) {
                byte tmpByte = values[j];
                if (tmpByte == 0) {
                    value[j] = 0;
                } else if (tmpByte < 0) {
                    // Masking maps negative bytes to 128..255, so the result holds unsigned
                    // values; null input yields an empty array.
                    value[j] = ((tmpByte & 0xff));

                } else {

                    value[j] = tmpByte;
                }

            }

        }
        return value;
    }

    public static int searchOfArray(Object[] mData, Object test) {
        int count = -1;
        // Returns the index of the first element whose equals matches test, or -1 when none does.
        for(int i=0;i<mData.length;i++) {
            if(mData[i].equals(test)) {
                count = i;
                break;
            }else count = -1;
        }
        return count;
    }
}
