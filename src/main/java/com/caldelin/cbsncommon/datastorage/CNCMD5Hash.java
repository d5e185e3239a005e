/*
 * Turns a string into the hex text of its MD5 digest; the caches use that text as file names and
 * map keys.
 */
package com.caldelin.cbsncommon.datastorage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CNCMD5Hash {

    public static String getMD5HashingForString(String key) {
        String retVal = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; a null key throws a NullPointerException, which
            // the catch does not handle.
            instance.update(key.getBytes());
            byte[] messageDigest = instance.digest();
            StringBuffer buffer = new StringBuffer();
            for (int index = 0; index < messageDigest.length; index++) {
                // Masking with 0xFF turns the signed byte into 0–255 before the hex step, so byte
                // -1 becomes "ff".
                buffer.append(Integer.toHexString(0xFF & messageDigest[index]));
            }
            retVal = buffer.toString();
        } catch (NoSuchAlgorithmException exception) {
            System.out.println(exception.getMessage());
            // An empty string is the result when MD5 is unavailable.
            retVal = "";
        }
        return retVal;
    }
}
