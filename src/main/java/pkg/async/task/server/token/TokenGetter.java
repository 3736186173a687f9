/*
 * Requests a server access token for a device on a background thread and hands it to a listener.
 * The device id and listener are set through chained setters, and go starts the task only when
 * both are present. doInBackground signs the device id with a SHA-256 hash of a key joined to it,
 * sends both as query parameters in a GET request and returns the response body. It returns an
 * empty string on a non-200 status or an I/O error. onPostExecute parses token and time from the
 * JSON body and calls the listener, passing nulls on failure.
 */
package pkg.async.task.server.token;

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
import org.json.JSONException;
import org.json.JSONObject;

import pkg.interfaces.server.token.OnServerAccessTokenReceived;
import pkg.market.MMarket;
import pkg.support.development.MLog;
import pkg.support.hash.HashHelper;

public class TokenGetter extends AsyncTask<Void, Void, String> {

    private static final String LOG_TAG = "TOKEN_GETTER";

    /**
     * Query parameter names and JSON field names: TOKEN_KEY and TOKEN_TIME_KEY are read from the
     * response, and the other two are sent in the request.
     */
    public static final String
            TOKEN_KEY = "token",
            SIGNATURE_KEY = "signature",
            TELEFON_ID_KEY = "telephoneId",
            TOKEN_TIME_KEY = "time";

    String deviceId = "";

    OnServerAccessTokenReceived onServerAccessTokenReceived;

    public TokenGetter() {

    }

    public TokenGetter setDeviceId(String id) {
        this.deviceId = id;
        return this;
    }

    public TokenGetter setOnServerAccessTokenReceived(OnServerAccessTokenReceived listener) {
        this.onServerAccessTokenReceived = listener;
        return this;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        String key = "SIGNATURE_KEY_PLACEHOLDER";
        // The hash covers the key string directly followed by the device id, with no separator.
        String hash = HashHelper.sha256(key + deviceId);


        // Builds "?signature=<hash>&telephoneId=<id>" by plain concatenation, with no URL
        // encoding, so the device id is sent exactly as given.
        String getParams = "?"
                + SIGNATURE_KEY + "=" + hash
                + "&" + TELEFON_ID_KEY + "=" + deviceId
        ;

        HttpClient httpclient = new DefaultHttpClient();
        try {

            HttpGet httpGet = new HttpGet(MMarket.GET_TOKEN + getParams);
            // Only the base address is logged, not the signed query.
            MLog.w(LOG_TAG, "URL: " + MMarket.GET_TOKEN);

            HttpResponse response = httpclient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                result = new String(EntityUtils.toByteArray(response.getEntity()), "UTF-8");
            } else {
                MLog.w(LOG_TAG, "SERVER STATUS: " + statusLine.getStatusCode() + "(" + statusLine.getReasonPhrase() + ")");
            }
        } catch (ClientProtocolException e) {
            MLog.w(LOG_TAG, "ClientProtocolException: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            MLog.w(LOG_TAG, "IOException: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases the client's connections
            // whether the request succeeded or threw.
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    private boolean isValid() {
        return (
                onServerAccessTokenReceived != null
                        && !("".equals(deviceId))
        );
    }

    @Override
    protected void onPostExecute(String result) {
        // The listener is called only while isValid still holds. A body missing either JSON field
        // throws JSONException and leads to get(null, null).
        if (isValid() && result != null && !"".equals(result)) {
            MLog.w(LOG_TAG, "RESULT received");
            try {
                JSONObject tokenObj = new JSONObject(result);
                String token = tokenObj.getString(TOKEN_KEY);
                String time = tokenObj.getString(TOKEN_TIME_KEY);
                onServerAccessTokenReceived.get(token, time);
            } catch (JSONException e) {
                MLog.w(LOG_TAG, "JSONException: " + e.getMessage());
                e.printStackTrace();
                onServerAccessTokenReceived.get(null, null);
            }
        } else if (isValid()) {
            onServerAccessTokenReceived.get(null, null);
        }
        super.onPostExecute(result);
    }

    /**
     * go starts the task only when a listener and a non-empty device id are both set.
     */
    public boolean go() {
        boolean valid = isValid();
        if (valid)
            this.execute();
        return valid;
    }
}
