/*
 * Low-level helpers behind the encryptor: UTF-8 conversion between text and bytes, byte arrays to
 * and from strings of binary or hex digits, an in-place XOR with a repeating key, and format
 * checks for ciphertext digit strings. For valid input the digit conversions are exact inverses of
 * each other. Bad or empty input is answered with null, an empty array or an empty string,
 * depending on the helper.
 */
package com.jalvelor.myencryptor.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EncryptDecodeUtils {

    /**
     * Shared by stringToBytes and bytesToString, so both directions of the round trip use the same
     * charset.
     */
    private static String charsetName = "utf-8";

    // 字符串转byte数组
    public static byte[] stringToBytes(String text) {
        if (text != null) {
            try {
                return text.getBytes(charsetName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 二进制字符串转byte数组
    public static byte[] binaryStringToBytes(String targetStr) {
        // Null, empty, or a length that is not a multiple of 8 returns null rather than an empty
        // array.
        if(!StringUtils.isEmpty(targetStr)) {
            int length = targetStr.length();
            if (length % 8 == 0) {
                byte[] bytes = new byte[length / 8];
                for (int i = 0; i < length / 8; i++) {
                    // Each 8-character group is parsed in base 2; "10000001" is 129, which the
                    // byte cast turns into -127.
                    bytes[i] = (byte) Integer.parseInt(targetStr.substring(i*8,(i+1)*8), 2);
                }
                return bytes;
            }
        }
        return null;
    }

    // 十六进制字符串转byte数组
    public static byte[] hexStringToByte(String hex){
        byte[] result;
        // The empty string matches and yields an empty array; odd length or a non-hex character
        // also returns an empty array, never null.
        String reg = "^([0-9]|[a-f]|[A-F]){0,999999}$";//允许最大长度为999999
        if(hex.matches(reg) && (hex.length() % 2 == 0) ){
            int length = hex.length()/2;
            result = new byte[length];
            for(int i = 0; i < length; i++){
                // "FF" parses to 255, and the cast stores it as -1.
                result[i] = (byte)Integer.parseInt(hex.substring(i*2, i*2+2),16);
            }
        }else{
            result = new byte[0];//不符合要求的hex将返回空数组
        }
        return result;
    }

    // byte数组转字符串
    public static String bytesToString(byte[] bytes) {
        // Null or empty input returns "" instead of throwing.
        if (bytes != null && bytes.length > 0) {
            try {
                return new String(bytes, charsetName);
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
        return "";
    }

    // byte数组转二进制字符串
    public static String bytesToBinaryString(byte[] bytes) {
        if (bytes != null && bytes.length > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (byte data : bytes) {
                for(int i = 7; i >= 0; --i) {
                    // Shifting and then masking with 1 takes bit i, from high to low; byte 5 gives
                    // "00000101" and -1 gives "11111111", since only the lowest bit survives the
                    // sign-extending shift.
                    stringBuilder.append(data >> i & 1);
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }
	
	//byte数组转16进制字符串
	public static final String bytesToHexString(byte[] bArray) {
	   StringBuffer sb = new StringBuffer(bArray.length*2);
	   for(int i = 0; i < bArray.length; i++) {
			  // The 0xFF mask keeps -1 as "ff" instead of "ffffffff"; single digits are padded, so
			  // 10 becomes "0A".
			  String sTemp = Integer.toHexString(0xFF & bArray[i]);
			  if(sTemp.length()<2)
			   sb.append(0);
			  sb.append(sTemp);
	   }
	   // Output is uppercase; hexStringToByte and checkHexCiphertext accept either case.
	   return sb.toString().toUpperCase(Locale.ENGLISH);
	}

    // 进行异或加密或解密
    public static void encryptByte(byte[] originalText, byte[] password) {
        // Changes the caller's array in place; applying it twice with the same key restores the
        // original bytes.
        for (int i = 0; i < originalText.length; i++) {
            originalText[i] ^= password[i % password.length];
        }
    }

    // 检查密文是否合法
    public static boolean checkBinaryCiphertext(String ciphertext){
        // An empty string passes this length test but fails the "+" pattern below, so it returns
        // false.
        if(ciphertext.length() % 8 != 0){
            return false;
        }
        Pattern p = Pattern.compile("[0-1]+");
        Matcher m = p.matcher(ciphertext);
        return m.matches();
    }

    // 检查密文是否合法
    public static boolean checkHexCiphertext(String ciphertext){
        // An odd length can't form whole bytes; as in the binary check, an empty string ends up
        // false.
        if(ciphertext.length() % 2 != 0){
            return false;
        }
        Pattern p = Pattern.compile("[a-fA-F0-9]+");
        Matcher m = p.matcher(ciphertext);
        return m.matches();
    }

}
