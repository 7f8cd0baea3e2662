/*
 * Background WorkManager job that sends saved log files to a remote log server. createWork takes
 * the map of log file names to contents, uploads each one in turn, and turns the finished list
 * into a success result. A file is deleted when its contents are empty or the server answers with
 * a 2xx code; otherwise it stays for a later run. Every upload attempt also reports its duration
 * to analytics.
 */
package com.fenvalia.centroshealth.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.utils.FileUtils;
import com.fenvalia.centroshealth.utils.Log;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogStashWorker extends RxWorker {

  public static final String TAG = LogStashWorker.class.getCanonicalName();

  private static Logger LOGGER = LoggerFactory.getLogger(LogStashWorker.class);

  public LogStashWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Single<Result> createWork() {
    Log.d(TAG, "onStartWork");

    // Entries are handled one after another; the response codes are collected only to wait for all
    // of them. An exception thrown for one entry ends the stream, so later files wait for another
    // run.
    return Observable.fromIterable(FileUtils.getLogStashMap(getApplicationContext()).entrySet())
        .map(this::checkFileAndUpload)
        .toList()
        .map(responseCodes -> Result.success());
  }

  @Override
  public void onStopped() {
    super.onStopped();
    Log.d(TAG, "onStopWork");
    LOGGER.debug("LogStashWorker was stopped");
  }

  private Integer checkFileAndUpload(Map.Entry<String, String> entrySet) throws IOException {
    String logFileName = entrySet.getKey();
    String data = entrySet.getValue();
    // Stays 0 for empty data. makeNetworkCall also returns 0 after a caught IOException, so in
    // that case the file is kept.
    int responseCode = 0;
    if (!TextUtils.isEmpty(data)) {
      responseCode = new UploadLogsCall().makeNetworkCall(data);
      // Example: 204 deletes the file, while 500 or 0 keeps it for a retry.
      if (responseCode >= 200 && responseCode < 300) {
        FileUtils.deleteFile(getApplicationContext(), logFileName);
      } else {
        LOGGER.debug("Uploading for log: " + logFileName + " was not successful, response code: " + responseCode);
      }
    } else {
      FileUtils.deleteFile(getApplicationContext(), logFileName);
    }
    return responseCode;
  }

  class UploadLogsCall {

    /**
     * Make http connection and upload data to splunk server.
     *
     * @param data string to push
     */
    int makeNetworkCall(String data) throws IOException {
      long startTime = System.currentTimeMillis();
      HttpURLConnection conn = null;
      DataOutputStream dos = null;

      String urlString = "https://logs.example/splunk";

      try {
        URL url = new URL(urlString);
        conn = (HttpURLConnection) url.openConnection();
        // Allow Inputs & Outputs.
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // Enable POST method.
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/plain");
        conn.setRequestProperty("Authorization", "Splunk YOUR_SPLUNK_TOKEN");
        conn.connect();
        dos = new DataOutputStream(conn.getOutputStream());

        // Write data into dos
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        dos.write(bytes);

        // The finally block still runs after this return, so the stream is closed, the connection
        // is dropped and the timing is sent on both success and failure.
        return conn.getResponseCode();

      } catch (IOException exception) {
        Log.e(LogStashWorker.class.getName(), exception.getMessage());
      } finally {
        if (dos != null) {
          dos.flush();
          dos.close();
        }
        if (conn != null) {
          conn.disconnect();
        }
        sendTimeUploading(startTime);
      }
      return 0;
    }

    /**
     * Elapsed time is measured from the start of makeNetworkCall, so it includes connection setup.
     */
    private void sendTimeUploading(long startTime) {
      final long timeUploading = System.currentTimeMillis() - startTime;
      Analytics.getInstance().sendUserTiming(timeUploading, "Splunk", "LogUpload");
    }

  }
}
