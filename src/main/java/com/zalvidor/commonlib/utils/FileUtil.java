/*
 * Static file-system helpers on java.io.File: deleting by suffix, by zero length or recursively,
 * creating files and directories, splitting path strings at '/' and '.', copying files and listing
 * a tree. The path-based saveFile overloads go through createFile, which replaces any existing
 * destination, before the byte copy.
 */
package com.zalvidor.commonlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtil {

    /**
     * 删除指定文件夹下所有指定后缀文件名的文件
     * @param dirPath 文件夹路径
     * @param suffix 后缀名
     */
    public static void deleteFileBySuffix(String dirPath, String suffix){
        File dir = new File(dirPath);
        if(!dir.exists() || !dir.isDirectory())return;
        File[] files =dir.listFiles();
        // Only files directly in the directory are checked; subdirectories are not entered.
        for (File f : files){
            if(f.isFile()){
                if(f.getName().endsWith(suffix))f.delete();
            }
        }
    }
    public static void deleteFile(String path){
        deleteFile(new File(path));
    }
    public static void deleteFile(File file){
        if(file==null) return;
        if(!file.exists())return;
        if(file.isFile()) {
            file.delete();
        }
        else if(file.isDirectory()) {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            File[] files = file.listFiles();
            if(files==null || files.length==0) {
                file.delete();
                return;
            }
            for (File f : files) {
                deleteFile(f);
            }
            file.delete();
        }
    }
    /**
     * 删除损坏的文件（大小为0的文件）
     * @param pathname
     */
    public static void deleteDamageFiles(String pathname) {
        File file = new File(pathname);
        if(!file.exists()) return;
        if(file.isFile()) {
            // A zero-length file counts as damaged; for a directory only its direct child files
            // are checked.
            if(file.length()==0)
                file.delete();
        }
        else if(file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if(f.isFile()) {
                    if(f.length()==0){
                        f.delete();
                    }
                }
            }
        }
    }

    public static File createFile(String absFilePath) {
        try {
            File file = new File(absFilePath);
            if (file.exists()) {
                file.delete();
            }
            else{
                // For a missing path, mkdirs builds the whole chain including the final name as a
                // directory, and delete removes that last empty directory, leaving the parents so
                // createNewFile can succeed. An existing file is deleted first, so the result is a
                // new empty file.
                file.mkdirs();
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static File createFile(String absFilePath, boolean isIgnoreExistCreate) {
        try {
            File file = new File(absFilePath);
            if (file.exists()) {
                // With isIgnoreExistCreate false an existing file is returned untouched; true
                // behaves like the one-argument version.
                if(!isIgnoreExistCreate)return file;
                file.delete();
            }
            else{
                file.mkdirs();
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void createDir(String path) {
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
    }
    //获取文件后缀名(不带"."点符号)
    static public String getFileSuffix(String fileName){
        int index = fileName.lastIndexOf(".");
        // Without a '.', lastIndexOf gives -1 and the whole name comes back: "a.tar.gz" gives
        // "gz", "README" gives "README".
        return fileName.substring(index+1);
    }

    //获取文件名(带后缀)
    static public String getFileNameWithSuffix(String fileName){
        int index = fileName.lastIndexOf("/");
        return fileName.substring(index+1);
    }

    //获取最后一级目录名
    static public String getLastFileDirName(String filePath){
        int index = filePath.lastIndexOf("/");
        return filePath.substring(index+1);
    }
    //获取文件目录
    static public String getLastFileDir(String filePath){
        int index = filePath.lastIndexOf("/");
        // Returns the part before the last '/', e.g. "/a/b/c.txt" gives "/a/b", or an empty string
        // when there is no '/'.
        if(index != -1)return filePath.substring(0,index);
        return "";
    }

    //获取文件名(不带后缀)
    static public String getFileNameWithOutSuffix(String fileName){
        String target = getFileNameWithSuffix(fileName);
        int index = target.lastIndexOf(".");
        // "/x/pic.v2.png" becomes "pic.v2"; only the final extension is removed.
        return index != -1 ? target.substring(0, index) : target;
    }

    //文件保存
    static public boolean saveFile(File fileSrc, String dstPath) {
        if (fileSrc == null) return false;
        if (!fileSrc.exists()) return false;
        // The destination is recreated empty before copying, so an existing file at dstPath is
        // replaced.
        File fileDst = createFile(dstPath);
        if (fileDst == null) {
            LogUtil.print("保存文件失败");
            return false;
        }
        return saveFile(fileSrc,fileDst);
    }

    static public boolean saveFile(String srcPath, String dstPath) {
        return saveFile(new File(srcPath),dstPath);
    }

    static public boolean saveFile(File fileSrc, File fileDst) {
        if (fileSrc == null || !fileSrc.exists()) return false;
        if (fileDst == null) return false;
        try (FileInputStream fis = new FileInputStream(fileSrc);
             FileOutputStream fos = new FileOutputStream(fileDst)) {
            int byteread = 0;
            // Copies in 1 MiB chunks, writing only the bytes each read returned;
            // try-with-resources closes both streams on success and on failure.
            byte[] buffer = new byte[1048576];

            while ((byteread = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, byteread);
            }
            fos.flush();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    static public ArrayList<String> getDirSubFileAbsolutePath(String dirPath){
        ArrayList<String> array = new ArrayList<String>();
        File dir = new File(dirPath);
        if(!dir.isDirectory())return array;
        File[] files = dir.listFiles();
        // Recurses into subdirectories and collects absolute paths of files only; directories
        // themselves never appear in the list.
        for (File file:files){
            if(file.isFile()){
                array.add(file.getAbsolutePath());
            }
            else if(file.isDirectory()){
                ArrayList<String> subFilePaths = getDirSubFileAbsolutePath(file.getAbsolutePath());
                array.addAll(subFilePaths);
            }
        }
        return array;

    }
}
