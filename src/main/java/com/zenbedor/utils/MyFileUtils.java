/*
 * Static helpers over java.io.File for path names, existence checks, moves, deletes, whole-file
 * byte writes and text reads. The String-path overloads wrap the path in a File and delegate.
 * Writing and reading report I/O failure by returning false or null instead of throwing.
 */
package com.zenbedor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public final class MyFileUtils {

    /**
     * Returns the text after the last '/', so "a/b/c.apk" gives "c.apk"; only '/' counts as a
     * separator.
     */
    public static String extractFileNameFromFullName(String fullName) {
        if (fullName.indexOf('/') >= 0) {
            return fullName.substring(fullName.lastIndexOf("/") + 1);
        } else {
            return fullName;
        }
    }

    /**
     * A null name yields false instead of throwing.
     */
    public static boolean fileExists(String fileName) {
        boolean exists = false;
        if (fileName != null) {
            File f = new File(fileName).getAbsoluteFile();
            exists = f.exists();
        }
        return exists;
    }

    public static boolean fileRename(String oldname, String newname) {
        File f = new File(oldname);
        File f2 = new File(newname);
        // Missing parent directories of the destination are created first so the move can target a
        // new folder.
        File parent = f2.getParentFile();

        if (!parent.exists()) {

            parent.mkdirs();
        }
        return f.renameTo(f2);
    }

    public static boolean saveFile(byte[] bytes, String filename) {
        return saveFile(bytes, new File(filename));
    }

    public static boolean saveFile(byte[] bytes, File file) {

        boolean succeed = true;
        // Any existing file is removed first, so afterwards the file holds exactly the given
        // bytes.
        if (file.exists())
            file.delete();
        FileOutputStream outStream = null;
        try {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            file.createNewFile();
            outStream = new FileOutputStream(file);
            outStream.write(bytes);

        } catch (IOException e) {
            e.printStackTrace();
            succeed = false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return succeed;
    }

    public static String readFileToString(String filename) {
        return readFileToString(new File(filename));
    }

    public static void deleteFile(String filename) {
        File f = new File(filename);
        f.delete();
    }

    /**
     * Reads line by line and joins the lines with no separator, so a file holding "a" and "b" on
     * two lines comes back as "ab". Any exception, including a missing file, gives null.
     */
    public static String readFileToString(File file) {
        StringBuffer result = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            result = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            result = null;
        }
        return result != null ? result.toString() : null;
    }

}
