/*
 * Registers the device with the backend on a background thread. Callers supply the device id, GCM
 * client id, version code and version name, plus a token and a time, through the constructor or
 * the chainable setters, and then call go(). doInBackground sends all of them as a signed GET
 * query to the subscribe address, and onPostExecute logs the text that comes back. Because this is
 * an AsyncTask, an instance can be executed only once.
 */
package pkg.market;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pkg.support.development.MLog;
import pkg.support.hash.HashHelper;

public class BackendRegistrator extends AsyncTask<Void, Void, String> {
	private static final String LOG_TAG  = "BACKEND";
	private static final String LOCAL_URL = "http://203.0.113.4/gcm.server.local/";

	/**
	 * Every value starts as the empty string, so any value left unset makes isValid fail and go()
	 * skip the request.
	 */
	private String id = "", gcmClientId = "", codeVer = "", verName = "";
	private String token = "", time = "";

	private static final String DEVICE_ID_KEY = "id";
	private static final String GCM_CLIENT_ID_KEY = "gcmId";
	private static final String VER_NAME_KEY = "versionName";
	private static final String CODE_VER_KEY = "versionCode";

	public BackendRegistrator() {}

	public BackendRegistrator(final String id, final String gcmClientId, final String codeVer, final String verName) {
		this.id = id;
		this.gcmClientId = gcmClientId;
		this.codeVer = codeVer;
		this.verName = verName;
	}

	public BackendRegistrator setId(final String id) {
		this.id = id;
		return this;
	}

	public BackendRegistrator setCodeVer(final String codeVer) {
		this.codeVer = codeVer;
		return this;
	}

	public BackendRegistrator setVerName(final String verName) {
		this.verName = verName;
		return this;
	}

	public BackendRegistrator setGCMClientId(final String gcmClientId) {
		this.gcmClientId = gcmClientId;
		return this;
	}

	public BackendRegistrator setToken(final String token) {
		this.token = token;
		return this;
	}

	public BackendRegistrator setTime(final String time) {
		this.time = time;
		return this;
	}

	/**
	 * Only equality with the empty string is tested, so a null value is not rejected here.
	 */
	private boolean isValid() {
		final String empty = "";
		return !(empty.equals(id) || empty.equals(codeVer) || empty.equals(verName) || empty.equals(gcmClientId) || empty.equals(token) || empty.equals(time));
	}

	@Override
	protected String doInBackground(Void... params) {
		String res = "";
		MLog.w(LOG_TAG, "FREE MEMORY BEFORE: " + String.valueOf(Runtime.getRuntime().freeMemory()));
		// The signature is HashHelper.sha256 applied to the public key followed by the device id.
		String signature = HashHelper.sha256(MMarket.PUBLIC_KEY + id);
		String getParams = "?signature=" + signature + "&token=" + token + "&time=" + time + "&telephoneId=" + id + "&" + GCM_CLIENT_ID_KEY + "=" + gcmClientId + "&"
		        + CODE_VER_KEY + "=" + codeVer + "&" + VER_NAME_KEY + "=" + verName;

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(MMarket.SUBSCRIBE + getParams);
			// Параметры запроса содержат токен и подпись, поэтому в лог пишется только адрес
			MLog.w(LOG_TAG, "URL: " + MMarket.SUBSCRIBE);
			HttpResponse httpResponse = httpclient.execute(httpGet);
			StatusLine statusLine = httpResponse.getStatusLine();
			// A 200 answer gives the body decoded as UTF-8. Any other status gives text such as
			// SERVER STATUS: 404(Not Found).
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				byte buffer[] = EntityUtils.toByteArray(httpResponse.getEntity());
				res = new String(buffer, "UTF-8");
			} else {
				res = "SERVER STATUS: " + statusLine.getStatusCode() + "(" + statusLine.getReasonPhrase() + ")";
			}
		} catch (ClientProtocolException e) {
			// After a failure res keeps its empty value.
			MLog.w(LOG_TAG, "ClientProtocolException: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			MLog.w(LOG_TAG, "IOException: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs in every outcome and releases the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		return res;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty result comes from a caught exception or an empty 200 body, and neither is
		// logged here.
		if (!"".equals(result)) {
			MLog.w(LOG_TAG, result);
			MLog.w(LOG_TAG, "FREE MEMORY AFTER: " + String.valueOf(Runtime.getRuntime().freeMemory()));
		}
	}

	/**
	 * Returns whether the request was started. False means at least one value was still empty.
	 */
	public boolean go() {
		boolean valid = isValid();
		if (valid) {
			execute();
		}
		return valid;
	}
}
