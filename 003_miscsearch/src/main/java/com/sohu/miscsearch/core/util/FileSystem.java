/*
 * Static file helpers that report failure by logging and returning false, an empty string or null
 * instead of throwing. The write methods and move first create the target's folder, found by
 * getPath splitting on the platform separator. read and the String overloads of write use the
 * platform default charset, while readObject and writeObject use Java serialization.
 */
package com.sohu.miscsearch.core.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FileSystem {
    private static final Log log = LogFactory.getLog(FileSystem.class);

    /**
     * Returns false when the file is missing or cannot be deleted, as well as on an exception.
     */
    public static boolean delete(String f) {
    	try {
    		File file = new File(f);
    		return file.delete();
        } catch (Exception e) {
        	log.error("delete file failer...");
        	return false;
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. On any error it returns "", which looks the
     * same as an empty file.
     */
    public static String read(String file) {
        try (BufferedInputStream result = new BufferedInputStream(new FileInputStream(file))) {

            byte[] cont = new byte[1024];
            int conlen;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((conlen = result.read(cont)) >= 0) {
                baos.write(cont, 0, conlen);
            }

            return new String(baos.toByteArray());
        } catch (Exception e) {
            log.error(e);
        }

        return "";
    }

    public static Object readObject(String file) {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return ois.readObject();
        } catch (Exception e) {
            log.error(e);
        }

        return null;
    }

    public static boolean write(String f, String b, boolean append) {
        return write(f, b.getBytes(), append);
    }

    public static boolean write(String f, String b) {
        return write(f, b.getBytes(), false);
    }

    public static boolean write(String f, byte[] b) {
        return write(f, b, false);
    }

    /**
     * Returns false when the source does not exist. An existing destination is deleted first so
     * renameTo has a free target, and renameTo's result is returned as is.
     */
    public static boolean move(String a, String b) {
    	try {
    		File fileA = new File(a);
    		File fileB = new File(getPath(b));
    		if(!fileA.exists())
    			return false;
    		if(!fileB.exists())
    			fileB.mkdirs();
    		fileB = new File(b);
    		if(fileB.exists())
    			fileB.delete();
    		return fileA.renameTo(fileB);
    	} catch (Exception e) {
            log.error(e);
        }
    	return false;
    }
    
    /**
     * The parent folders are made before opening the file; append true adds to the end, false
     * overwrites.
     */
    public static boolean write(String f, byte[] b, boolean append) {
        try {
        	File file = new File(getPath(f));
        	if(!file.exists())
        		file.mkdirs();
            try (FileOutputStream fos = new FileOutputStream(f, append)) {
                fos.write(b);
            }

            return true;
        } catch (Exception e) {
            log.error(e);
        }

        return false;
    }

    /**
     * Always overwrites the file and needs o and everything it references to be Serializable, or
     * the exception is logged and false returned.
     */
    public static boolean writeObject(String f, Object o) {
        try {
        	File file = new File(getPath(f));
        	if(!file.exists())
        		file.mkdirs();
        	try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
                oos.writeObject(o);
            }
            
            return true;
        } catch (Exception e) {
            log.error(e);
        }

        return false;
    }
    
    /**
     * The folder part of f; "." for a plain file name.
     */
    static String getPath(String f){
    	// For example, "a/b/c.txt" gives "a/b" when File.separator is '/'.
    	int end = f.lastIndexOf(File.separator);
    	return end < 0 ? "." : f.substring(0, end);
    }
}
