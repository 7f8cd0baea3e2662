/*
 * Collects the app's logger files from the "logger" folder under internal storage, returning their
 * contents keyed by file name. It can also delete a file from that folder by name. The filter
 * strips the first four characters of each name and accepts the file unless the rest is ".txt",
 * ignoring case. Of names with at least four characters, only those like "logs.txt" are skipped,
 * while "logs1.txt" or "logs" are included.
 */
package com.fenvalia.centroshealth.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FileUtils {

  private static FilenameFilter filenameFilter = new FilenameFilter() {
    @Override
    public boolean accept(File file, String fileName) {
      String prefix = "logs";
      // Strips exactly four characters, whatever they are, before comparing the rest.
      String tmpName = fileName.substring(prefix.length());

      Log.i(FileUtils.class.getName(), "fileName: " + fileName + " file filtername: " + tmpName);
      if (TextUtils.isEmpty(tmpName) || !tmpName.equalsIgnoreCase(".txt")) {
        return true;
      } else return false;
    }
  };

  public static Map<String, String> getLogStashMap(Context context) {
    Map<String, String> result = new HashMap<>();
    File[] files = listInActiveLoggerFiles(context);
    // `listFiles` gives null when the folder is missing or cannot be read, and that case yields an
    // empty map.
    if (files != null && files.length > 0) {
      for (int i = 0; i < files.length; i++) {
        result.put(files[i].getName(), readFile(files[i]));
      }
    }

    return result;
  }

  private static String readFile(File file) {
    StringBuffer fileContents = new StringBuffer();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String line;
      // `readLine` drops line terminators, so the lines are joined with no separator. On an I/O
      // error the text read so far is returned.
      while ((line = reader.readLine()) != null) {
        fileContents.append(line);
      }

    } catch (IOException e) {
      Log.e(FileUtils.class.getName(), e.getMessage());
    } finally {
      if (reader != null)
        try {
          reader.close();
        } catch (IOException e) {
          Log.e(FileUtils.class.getName(), e.getMessage());
        }
    }

    return fileContents.toString();
  }

  public static File[] listInActiveLoggerFiles(Context context) {
    File dir = new File(getLoggerFolderPath(context));
    // Returns null when the folder does not exist or an I/O error occurs.
    return dir.listFiles(filenameFilter);

  }

  public static boolean deleteFile(Context context, String filename) {
    File file = new File(getLoggerFolderPath(context), filename);
    // The name is resolved inside the logger folder. The result is true only when the file was
    // actually deleted.
    return file.delete();
  }

  private static String getLoggerFolderPath(Context context) {
    return context.getFilesDir() + "/logger";
  }

}
