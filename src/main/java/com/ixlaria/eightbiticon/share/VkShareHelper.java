/*
 * Sets an image as the user's VK profile photo in three blocking HTTP steps. It first asks the API
 * for an upload URL, then posts the file there as multipart, then passes the returned server,
 * photo and hash to photos.saveProfilePhoto. The access token and its expiry are read from a
 * private preferences file. Each step reports its own failure to the handler and returns null so
 * the next step is skipped, and only the final step sends 123. Every step does network I/O, so
 * calls must run off the UI thread.
 */
package com.ixlaria.eightbiticon.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.ixlaria.eightbiticon.url.UrlBuilder;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VkShareHelper {

	private final String tag = "VkontakteShareHelper";
	private final boolean debug = false;

	public VkShareHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(
				"com.ixlaria.eightbiticon.preferenses.vkontakte",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/**
	 * Base for API method URLs; the method name is appended directly, so the base must end with a
	 * slash.
	 */
	static String apiUrl = "https://api.vk.com/method/";
	private final String getUploadServerMethod = "photos.getProfileUploadServer";
	/**
	 * Serves both as the preferences key the token is read from and as the query parameter name in
	 * API calls.
	 */
	private final String accessTokenKey = "access_token";
	private final String saveProfilePhotoMethod = "photos.saveProfilePhoto";
	private final String serverKey = "server";
	private final String photoKey = "photo";
	private final String hashKey = "hash";

	private final int stateNone = 0;
	private final int stateRequested = 1;
	private final int stateUnknown = 0;
	private final int stateUploaded = 1;
	private final int stateDone = 2;

	private final String codeOne = "1";
	private final String codeTwo = "2";
	private final String codeFour = "4";
	private final String authorizationFailedCode = "5";
	private final String codeSix = "6";

	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Joins lines with their line breaks dropped, so "a\nb" becomes "ab", and closes the given
	 * stream once reading finishes.
	 */
	private String readStream(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		stream.close();
		return builder.toString();
	}

	/*
	 * get current user photo upload server
	 */
	private String fetchUploadServer(String token, Handler handler) {
		// Holds the upload URL, or stays null after an error reply (125 or 124), an exception
		// (122), or silently when the reply has neither key.
		String result = null;
		try {
			UrlBuilder urlBuilder = new UrlBuilder(
					apiUrl + getUploadServerMethod);
			urlBuilder.addParam(accessTokenKey, token);
			String urlString = urlBuilder.build();

			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			InputStream stream = conn.getInputStream();

			String response = readStream(stream);
			JSONObject jsonObject = new JSONObject(response);
			String errorKey = "error";
			String responseKey = "response";

			// "response" is checked before "error", so a reply holding both is treated as success.
			if (jsonObject.has(responseKey)) {
				jsonObject = jsonObject.getJSONObject(responseKey);
				result = jsonObject.getString("upload_url");
			} else if (jsonObject.has(errorKey)) {
				jsonObject = jsonObject.getJSONObject(errorKey);
				// error_code is compared as a string; only a failed authorization maps to 125.
				String code = String.valueOf(jsonObject.getInt("error_code"));
				String message = jsonObject.getString("error_msg");

				if (code.equals(authorizationFailedCode)) {
					handler.obtainMessage(125).sendToTarget();
				} else {
					// For example, code 100 with message "m" gives "Get upload server error. Code
					// 100. m".
					String text = "Get upload server error. Code " + code + ". "
							+ message;
					handler.obtainMessage(124, text)
							.sendToTarget();
				}
			}
		} catch (Exception e) {
			handler.obtainMessage(122, e).sendToTarget();
		}
		return result;
	}

	/*
	 * save after upload
	 */
	private void saveUploadedPhoto(String token, String[] uploadResult,
			Handler handler) {
		try {
			// uploadResult must hold server, photo and hash in that order, as uploadPhotoFile
			// builds it.
			String server = uploadResult[0];
			String photo = uploadResult[1];
			String hash = uploadResult[2];

			UrlBuilder urlBuilder = new UrlBuilder(
					apiUrl + saveProfilePhotoMethod);
			urlBuilder.addParam(serverKey, server);
			urlBuilder.addParam(photoKey, photo);
			urlBuilder.addParam(hashKey, hash);
			urlBuilder.addParam(accessTokenKey, token);

			String urlString = urlBuilder.build();
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			InputStream stream = conn.getInputStream();
			JSONObject jsonObject = new JSONObject(readStream(stream));
			// Any reply without an "error" key counts as success and sends 123.
			if (jsonObject.has("error")) {
				jsonObject = jsonObject.getJSONObject("error");
				handler.obtainMessage(124, "Save photo error. Code " + jsonObject.getInt("error_code")
						+ ". " + jsonObject.getString("error_msg")).sendToTarget();
			} else {
				handler.obtainMessage(123).sendToTarget();
			}
		} catch (Exception e) {
			handler.obtainMessage(122, e).sendToTarget();
		}
	}

	/*
	 * upload photo file to VK server
	 */
	private String[] uploadPhotoFile(String uploadServerUrl, File photoFile,
			Handler handler) {
		// Holds server, photo and hash read as strings from the upload reply. A missing key or a
		// non-JSON reply throws, which is reported as 122 and leaves null.
		String[] result = null;
		try {
			HttpClient uploadClient = new DefaultHttpClient();
			HttpPost uploadPost = new HttpPost(uploadServerUrl);
			MultipartEntityBuilder entityBuilder = MultipartEntityBuilder
					.create();
			entityBuilder.addBinaryBody("photo", photoFile);
			uploadPost.setEntity(entityBuilder.build());
			HttpResponse uploadResponse = uploadClient.execute(uploadPost);
			InputStream uploadStream = uploadResponse.getEntity().getContent();
			String uploadResponseString = readStream(uploadStream);
			JSONObject json = new JSONObject(uploadResponseString);
			String server = json.getString(serverKey);
			String photo = json.getString(photoKey);
			String hash = json.getString(hashKey);
			result = new String[] { server, photo, hash };
		} catch (Exception e) {
			handler.obtainMessage(122, e).sendToTarget();
		}
		return result;
	}

	private void uploadToVk(File photoFile, Handler handler) {
		// The token is read on each post; isAuthorized can be checked beforehand to learn whether
		// a saved token is still valid.
		String token = prefs.getString(accessTokenKey, null);
		String uploadServer = fetchUploadServer(token, handler);
		if (uploadServer != null) {
			String[] uploadResult = uploadPhotoFile(uploadServer, photoFile,
					handler);
			if (uploadResult != null) {
				saveUploadedPhoto(token, uploadResult, handler);
			}
		}
	}

	// post Bitmap to Vk server
	public void postBitmap(Bitmap bitmap, Handler handler) {
		// Both post methods write the same cache file, overwriting it on each call.
		File tempDir = context.getCacheDir();
		File iconFile = new File(tempDir, "main_icon.jpg");

		try {
			// create jpeg file in app cache dir
			OutputStream stream = new BufferedOutputStream(new FileOutputStream(
					iconFile));
			// JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.close();
			uploadToVk(iconFile, handler);
		} catch (Exception e) {
			// Covers compression and file errors as well as any exception escaping the upload
			// steps, all reported as 122.
			handler.obtainMessage(122, e).sendToTarget();
		}
	}

	// post File to Vk server
	public void postFile(File file, Handler handler) {
		File cacheDir = context.getCacheDir();
		File iconFile = new File(cacheDir, "main_icon.jpg");
		try {
			// The source file is copied byte for byte to the cache file and uploaded from there.
			FileUtils.copyFile(file, iconFile);
			uploadToVk(iconFile, handler);
		} catch (Exception e) {
			handler.obtainMessage(122, e).sendToTarget();
		}
	}

	/**
	 * checks saved token expiration date
	 */
	public boolean isAuthorized() {
		boolean result = false;
		String savedToken = prefs.getString(accessTokenKey, null);
		if (savedToken != null) {
			// Both times are in seconds. Without a stored expiration_date the default equals now,
			// so the result is false; a stored 1000 with now at 900 gives true.
			long now = System.currentTimeMillis() / 1000;
			long expires = prefs.getLong("expiration_date", now);
			result = expires > now;
		}
		return result;
	}
}
