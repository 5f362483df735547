/*
 * Turns text into a tagged ciphertext string and back by XORing its UTF-8 bytes with the repeating
 * password bytes and writing the result as a string of binary or hex digits. encrypt prepends the
 * head marker and a type marker from MyProperties. decode reads the type marker from the very
 * start of its input, checks the digit string with EncryptDecodeUtils, and reverses the
 * conversion. Because XOR undoes itself, the decode paths call the same encryptByte that
 * encryption uses.
 */
package com.jalvelor.myencryptor.tools;

import com.jalvelor.myencryptor.MyProperties;
import com.jalvelor.myencryptor.utils.EncryptDecodeUtils;

public class EncryptDecodeTool {
    /**
     * Used as the first element of decode's result array, as a text flag for success or failure.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Type 0 selects binary digits and 1 selects hex digits; any other value appends only a fixed
     * placeholder text with no payload, so the result still starts with the head marker.
     */
    public static String encrypt(String originalText,String password,int type){
        String ciphertext = MyProperties.CIPHERTEXT_HEAD;
        if(type == 0){
            ciphertext += MyProperties.ENCRYPT_TYPE_BINARY;
            ciphertext += encryptToBinaryStr(originalText,password);
        }else if(type == 1){
            ciphertext += MyProperties.ENCRYPT_TYPE_HEX;
            ciphertext += encryptToHexStr(originalText,password);
        }else {
            ciphertext += "暂未开放";
        }
        
        return ciphertext;
    }

    /**
     * Returns a two-element array {flag, text}, where the flag is TRUE only when the digits pass
     * validation. Input of length 0 or 1 gives FALSE with empty text, and an unknown marker gives
     * FALSE with placeholder text.
     */
    public static String[] decode(String originalText,String password){
        if(originalText.length() > 1){
            String type = originalText.substring(0,MyProperties.ENCRYPT_TYPE_ALL.length());
            String ciphertext = originalText.substring(MyProperties.ENCRYPT_TYPE_ALL.length());
            if(MyProperties.ENCRYPT_TYPE_BINARY.equals(type)){
                // Validation runs first, so decodeBinaryStr only sees strings made of 0 and 1
                // whose length is a multiple of 8.
                if(EncryptDecodeUtils.checkBinaryCiphertext(ciphertext)){
                    return new String[]{TRUE,decodeBinaryStr(ciphertext,password)};
                }else{
                    return new String[]{FALSE,""};
                }
            }else if(MyProperties.ENCRYPT_TYPE_HEX.equals(type)){
                if(EncryptDecodeUtils.checkHexCiphertext(ciphertext)){
                    return new String[]{TRUE,decodeHexStr(ciphertext,password)};
                }else{
                    return new String[]{FALSE,""};
                }
            }else{
                return new String[]{FALSE,"暂不开放"};
            }
        }else{
            return new String[]{FALSE,""};
        }
    }
    
    // 加密成最终的十六进制字符串
    public static String encryptToHexStr(String originalText,String password) {
        return EncryptDecodeUtils.bytesToHexString(encryptString(originalText,password));
    }

    // 加密成最终的二进制字符串
    public static String encryptToBinaryStr(String originalText,String password) {
        return EncryptDecodeUtils.bytesToBinaryString(encryptString(originalText,password));
    }

    // 从十六进制字符串解密
    public static String decodeHexStr(String originalText,String password) {
        byte[] target_bytes = EncryptDecodeUtils.hexStringToByte(originalText);

        byte[] password_bytes = EncryptDecodeUtils.stringToBytes(password);

        // Repeating the XOR with the same key restores the plain bytes; a wrong password still
        // yields some string rather than an error.
        EncryptDecodeUtils.encryptByte(target_bytes, password_bytes);

        return EncryptDecodeUtils.bytesToString(target_bytes);
    }

    // 从二进制字符串解密
    public static String decodeBinaryStr(String originalText,String password) {
        byte[] target_bytes = EncryptDecodeUtils.binaryStringToBytes(originalText);

        byte[] passwordByte = EncryptDecodeUtils.stringToBytes(password);

        EncryptDecodeUtils.encryptByte(target_bytes, passwordByte);
        return EncryptDecodeUtils.bytesToString(target_bytes);
    }

    // 加密操作
    public static byte[] encryptString(String originalText,String password) {
        byte[] originalByte = EncryptDecodeUtils.stringToBytes(originalText);

        byte[] passwordByte = EncryptDecodeUtils.stringToBytes(password);

        // Key byte i % length is used, so with a 3-byte password, data byte 4 uses key byte 1; an
        // empty password throws ArithmeticException from the modulo.
        EncryptDecodeUtils.encryptByte(originalByte, passwordByte);

        return originalByte;
    }
}
