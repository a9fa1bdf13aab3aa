/*
 * Computes MD5 digests of strings, files and directory trees; getDirMD5 calls getFileMD5 on each
 * file and keys the results by a shortened path. The string form is lowercase hex and the file
 * form uppercase, so the two are not directly comparable as text.
 */
package com.zalvidor.commonlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class MD5Util {

    public static String getStrMD5(String text) {
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that encoding.
            md.update(text.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed; adding 256 maps -1 to 255 ("ff"), and values below 16 get
                // a leading zero, e.g. 10 becomes "0a", keeping 32 hex characters.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String md5 = bigInt.toString(16);
        int md5Length = md5.length();
        // BigInteger drops leading zero digits, so the hex is left-padded to 32 characters before
        // uppercasing.
        for (int j = 0; j < 32 - md5Length; j++) {
            md5 = "0" + md5;
        }
        return md5.toUpperCase();
    }

    public static Map<String,String> getDirMD5(File file, boolean listChildDir, String splitMdStr, String sign) {
        if(!file.exists())return null;
        if(!file.isDirectory())return null;
        Map<String,String> map = new HashMap<String,String>();
        File[] files = file.listFiles();
        for (int i=0;i<files.length;i++) {
            File f = files[i];
            // Subdirectories are merged in when listChildDir is true; otherwise they reach
            // getFileMD5, which returns null for non-files, so they are skipped.
            if(f.isDirectory() && listChildDir) {
                Map<String,String> childMap = getDirMD5(f, listChildDir, splitMdStr, sign);
                map.putAll(childMap);
            }
            else{
                String strMd5 = getFileMD5(f);
                if(strMd5 != null){
                    String sPath = f.getPath();
                    int nFlag = sPath.indexOf(splitMdStr);
                    // The key is sign plus the path after the first occurrence of splitMdStr:
                    // "/data/res/a.png" with "res" and "@" gives "@/a.png". Equal keys overwrite
                    // earlier ones.
                    map.put(sign+sPath.substring(nFlag+splitMdStr.length()),strMd5);
                }
            }
        }
        return map;
    }

    public static Map<String,String> getDirMD5(String sDir, String splitMdStr, String sign) {
        File file = new File( sDir );
        return getDirMD5(file, true, splitMdStr, sign);
    }

    public static Map<String,String> getDirMD5(String sDir, boolean listChildDir, String splitMdStr, String sign) {
        File file = new File( sDir );
        return getDirMD5(file, listChildDir, splitMdStr, sign);
    }
}
