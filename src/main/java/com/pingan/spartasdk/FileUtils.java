/*
 * Small text-file helpers for the device info code. It offers whole-file reads that return an
 * empty string instead of throwing, a write that overwrites the file and reports success as a
 * boolean, and an existence check. The two readers differ: readFile joins lines with no separator,
 * while readFileText keeps a newline after each line.
 */
package com.pingan.spartasdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Description: 操作本地文件工具类
 */
public final class FileUtils {

    static boolean writeFile(String content, String path) {
        File file = new File(path);
        boolean written = false;
        BufferedWriter writer = null;
        try {
            // false opens the file in overwrite mode, so earlier content is replaced rather than
            // appended.
            writer = new BufferedWriter(new FileWriter(file, false));
            writer.write(content);
            writer.flush();
            written = true;
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
        // True only if write and flush both succeeded; a failing close does not change the result.
        return written;
    }

    static String readFile(String path) {
        File file = new File(path);
        String result = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Line breaks are dropped, so a file holding ab, newline, cd reads as abcd.
                buffer.append(line);
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e) {
        }
        return result;
    }

    static boolean fileExists(String str) {
        try {
            // An empty path counts as missing, and a null path throws here and returns false.
            return str.length() > 0 && new File(str).exists();
        } catch (Exception e) {
            return false;
        }
    }

    static String readFileText(String str) {
        String str2 = "";
        BufferedReader bufferedReader = null;
        try {
            // A missing file returns the empty string without opening anything.
            if (fileExists(str)) {
                bufferedReader = new BufferedReader(new FileReader(str));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Each line gets a trailing newline, so a file holding ab, newline, cd reads
                    // back as ab\ncd\n.
                    str2 = str2 + readLine + "\n";
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        return str2;
    }
}
