/*
 * Makes the app's HTTP calls: a reachability check on any URL, a fetch of the company's current
 * app version from RBS.Current_URL_RBSSERVER, and a POST of a file to RBS.URL_SYNCHRONIZE. Each
 * call opens its own connection through Open_Connection and returns true on success. On a non-200
 * reply or any exception it goes through Failed, which sets Result_Data and logs. Result_Data is
 * shared static state that only failures write, so a success leaves the previous reason in place
 * and callers should read it right after a false.
 */
package com.prirario.smartutility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's HTTP client for the company server (RBS.Current_URL_RBSSERVER) and the sync server
 * (RBS.URL_SYNCHRONIZE). A call that fails returns false and leaves "false::" + the reason in
 * Result_Data.
 */
public class WS {

	public static String Result_Data = "";

	/**
	 * In milliseconds; it applies to connecting only, as no read timeout is set.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private static HttpURLConnection Open_Connection(String url) throws Exception {
		HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
		urlConn.setConnectTimeout(CONNECT_TIMEOUT);
		return urlConn;
	}

	/**
	 * Always returns false so callers can write return Failed(...); the reason is prefixed with
	 * false:: in Result_Data.
	 */
	private static Boolean Failed(String method, String reason) {
		Result_Data = "false::" + reason;
		Log.e("ERROR", method + " : " + reason);
		return false;
	}

	/**
	 * True when url answers HTTP 200.
	 */
	public static Boolean Exist_URL(String url) {
		HttpURLConnection urlConn = null;
		try {
			urlConn = Open_Connection(url);
			int Response = urlConn.getResponseCode();
			if (Response != HttpURLConnection.HTTP_OK) {
				return Failed("Exist_URL", "Server returned HTTP " + Response);
			}
			return true;
		} catch (Exception ex) {
			return Failed("Exist_URL", ex.toString());
		} finally {
			if (urlConn != null) urlConn.disconnect();
		}
	}

	/**
	 * Asks the company server for the company's current app version; its first line goes into
	 * RBS.Current_Android_Version.
	 */
	public static Boolean Company_on_RBS_Server() {
		HttpURLConnection urlConn = null;
		try {
			urlConn = Open_Connection(RBS.Current_URL_RBSSERVER + "/smartsales/company/" + RBS.COMPANY);
			int Response = urlConn.getResponseCode();
			String LineData = null;
			if (Response == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				LineData = br.readLine();
				br.close();
			} else if (Response != HttpURLConnection.HTTP_NOT_FOUND) {
				return Failed("Company_on_RBS_Server", "Server returned HTTP " + Response);
			}
			if (LineData == null || LineData.trim().equals("")) {
				return Failed("Company_on_RBS_Server", "Company " + RBS.COMPANY + " not found.");
			}
			// Only the first line is read, and it is trimmed, so a reply of 2.01.00 followed by
			// CRLF yields 2.01.00.
			RBS.Current_Android_Version = LineData.trim();
			return true;
		} catch (Exception ex) {
			return Failed("Company_on_RBS_Server", ex.toString());
		} finally {
			if (urlConn != null) urlConn.disconnect();
		}
	}

	/**
	 * Posts the file's bytes to the sync server under the salesman's number.
	 */
	public static Boolean Upload_File_to_Server(String SalesmanNo, String FilePath) {
		HttpURLConnection urlConn = null;
		try {
			File file = new File(FilePath);
			urlConn = Open_Connection(RBS.URL_SYNCHRONIZE + "/upload/" + SalesmanNo + "/" + file.getName());
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			// Fixed-length streaming sends the body without buffering it and requires exactly
			// file.length() bytes to be written; a missing file fails at the FileInputStream below
			// and comes back through Failed.
			urlConn.setFixedLengthStreamingMode((int) file.length());

			FileInputStream input = new FileInputStream(file);
			OutputStream output = urlConn.getOutputStream();
			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.close();
			input.close();

			int Response = urlConn.getResponseCode();
			if (Response != HttpURLConnection.HTTP_OK) {
				return Failed("Upload_File_to_Server", "Server returned HTTP " + Response);
			}
			return true;
		} catch (Exception ex) {
			return Failed("Upload_File_to_Server", ex.toString());
		} finally {
			if (urlConn != null) urlConn.disconnect();
		}
	}
}
