/*
 * Runs an encrypted exchange with a server whose session values are cached in AppConfig and
 * ConfigStore. exchangeKey posts the cid as plain JSON and, on a parsable reply, stores etype,
 * expire, key and sid. send renews these once expire has passed. sendRequest then gzips the body,
 * AES-encrypts it with a key derived from sid and key, and reverses both steps on a 200 reply. A
 * 401 triggers one exchange and one resend, under the class lock held by send.
 */
package com.getui.gs.ias.secure;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.database.table.ConfigStore;
import com.getui.gs.ias.pagestat.CidPayload;
import com.getui.gs.ias.response.FetchKeyResponse;
import com.getui.gis.sdk.net.HttpHelper;
import com.getui.gs.ias.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class SecureClient {
	/**
	 * True while a 401-driven exchange and resend is running, so a second 401 inside that resend
	 * does not recurse again.
	 */
	private static boolean isReGerAlreadyAttempt = false;

	private SecureClient() {}

	public synchronized static void exchangeKey() {
		try {
			Logger.info("exchange aes key...");

			CidPayload payload = new CidPayload();

			payload.setCid(AppConfig.cid);

			byte[] datas = HttpHelper.postJson(AppConfig.exchangeUrl, payload.toString().getBytes(), null, false);

			if (datas != null) {
				Logger.info("【http response】 " + datas.length + " bytes");

				FetchKeyResponse fetchKeyResponse = FetchKeyResponse.parse(datas);

				// A null reply or parse result leaves both the AppConfig values and the stored
				// ones unchanged; errors are only logged.
				if (fetchKeyResponse != null) {
					Logger.info("response aes key, etype:" + fetchKeyResponse.getEtype() + ", expire:" + fetchKeyResponse.getExpire());
					AppConfig.etype = fetchKeyResponse.getEtype();
					AppConfig.expire = fetchKeyResponse.getExpire();
					AppConfig.key = fetchKeyResponse.getKey();
					AppConfig.sid = fetchKeyResponse.getSid();
					ConfigStore.getInstance().saveExpire(AppConfig.expire);
					ConfigStore.getInstance().saveAesKey(AppConfig.key);
					ConfigStore.getInstance().saveSid(AppConfig.sid);
					ConfigStore.getInstance().saveEtype(AppConfig.etype);
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public synchronized static byte[] send(String url, String json) throws UnsupportedEncodingException {
		// expire is compared as epoch milliseconds; a failed renewal still lets the request go out
		// with the old values.
		if (System.currentTimeMillis() > AppConfig.expire) {
			Logger.info("aes key is expired...");
			exchangeKey();
		}

		return sendRequest(url, json.getBytes("UTF-8"));
	}

	private static byte[] sendRequest(String url, byte[] data) {
		HttpURLConnection httpConn = null;
		InputStream in = null;
		byte[] bytes = null;

		try {
			// openConnection reads sid and etype at call time, so a resend after an exchange
			// carries the new values.
			httpConn = openConnection(url, "POST");

			byte[] keySource;
			byte[] keyBytes;
			Cipher cipher;
			SecretKeySpec secretKeySpec;

			if (data != null) {
				Logger.info("【http request】 " + url + "\n"
						+ "sid:" + AppConfig.sid + ", etype:" + AppConfig.etype + "\n"
						+ new String(data));

				// AES key: first 16 bytes of SHA-1(MD5(sid + key))
				keySource = (AppConfig.sid + AppConfig.key).getBytes("UTF-8");
				// MD5 yields 16 bytes and SHA-1 of those yields 20; copyOf keeps the first 16,
				// giving an AES-128 key.
				keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
						.digest(MessageDigest.getInstance("MD5").digest(keySource)), 16);
				cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				secretKeySpec = new SecretKeySpec(keyBytes, "AES");
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
				// Data is gzipped first and encrypted second; close is needed to write the gzip
				// trailer and make the cipher emit its final padded block, or the body is cut
				// short.
				OutputStream out = new GZIPOutputStream(new CipherOutputStream(httpConn.getOutputStream(), cipher));
				out.write(data, 0, data.length);
				out.flush();
				out.close();
			}

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// A fresh Cipher in DECRYPT_MODE is built because the one above was set for
				// encryption and exists only when data is non-null; the stream below decrypts
				// first, then gunzips.
				keySource = (AppConfig.sid + AppConfig.key).getBytes("UTF-8");
				keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
						.digest(MessageDigest.getInstance("MD5").digest(keySource)), 16);
				cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				secretKeySpec = new SecretKeySpec(keyBytes, "AES");
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
				in = new GZIPInputStream(new CipherInputStream(httpConn.getInputStream(), cipher));
				bytes = readAll(in);
				Logger.info("【http response】 " + (bytes != null ? new String(bytes) : "null"));

			} else {
				// Any other non-200 status returns null without a retry.
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					Logger.info("check auth failed, start fetch exchange key...");
					if (!isReGerAlreadyAttempt) {
						isReGerAlreadyAttempt = true;
						exchangeKey();
						// Both calls catch their own errors, so this reset is always reached and a
						// later request can again retry once.
						bytes = sendRequest(url, data);
						isReGerAlreadyAttempt = false;
					} else {
						Logger.info("already exchanged key...");
					}
				}
			}
		} catch (Throwable e) {
			Logger.error(e);

			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e2) {
					Logger.error(e2);
				}
			}

			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		return bytes;
	}


	private static HttpURLConnection openConnection(String url, String method) throws IOException {
		// Timeouts here are 10000 ms and redirects are followed, unlike HttpHelper.post.
		HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestProperty("sid", AppConfig.sid);
		conn.setRequestProperty("etype", AppConfig.etype);
		return conn;
	}

	public static SecureClient getInstance() {
		// Each call returns a new object; every member is static, so it holds no state.
		return new SecureClient();
	}

	/**
	 * 从输入流读取完所有字节，然后关闭流
	 */
	public static byte[] readAll(InputStream in) {
		ByteArrayOutputStream out = null;
		byte[] result = null;

		try {
			out = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int len = 0;
			// A read failure, such as corrupt gzip data, is logged and null is returned; the
			// stream is closed either way.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			result = out.toByteArray();
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (Throwable e1) {
				Logger.error(e1);
			}
		}

		return result;
	}
}
