/*
 * Sends one form-encoded POST off the main thread and delivers the reply body, or null, to a
 * ResponseListener afterwards. doInBackground builds the body from the map, writes it, reads the
 * normal or error stream into a string and always disconnects. onPostExecute then runs on the main
 * thread and passes that string on unchanged. As with any AsyncTask, each instance can be executed
 * only once, so each request needs a new task.
 */
package in.zenmetro.service;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the map form-encoded to the url and hands the response body to the listener on the main
 * thread. Null values are left out. On a network failure the listener gets null, which the
 * callers' JSON parsing turns into their own catch.
 */
public class FormPostTask extends AsyncTask<Void, Void, String> {

    private final String url;
    private final Map<String, String> params;
    private final ResponseListener listener;

    public FormPostTask(String url, Map<String, String> params, ResponseListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Entries go out in the map's iteration order. A null value is skipped before any
            // separator is added, so {a=1, b=null, c=x y} becomes a=1&c=x+y, with the space
            // encoded as a plus sign.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // A connect or read that takes longer than 15 seconds throws a timeout, which is an
            // IOException and so yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Codes of 400 and above read the error stream, so an error page still reaches the
            // listener as text. If that stream is null, the loop guard stops at once and the
            // result is an empty string rather than null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            return response.toString("UTF-8");
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL, is logged and becomes a null result. The
            // finally block still disconnects whatever connection was opened.
            Log.d("ASA", "Post failed " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onResponse(response);
    }
}
