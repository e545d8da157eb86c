/*
 * Runs an HTTP GET off the main thread for the first URL given and hands the page title to a
 * listener on the main thread. doInBackground checks the input and connectivity, adds a scheme
 * when it is missing, and reads the body as UTF-8 through readHead. readHead stops at the first
 * closing title tag or after about 64K characters. parseTitle pulls out the first title element
 * and turns its HTML entities into text. Every failure path (no network, a non-200 status, an I/O
 * error, a malformed URL, no title) yields an empty string rather than null.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the page of a shared link and gives its title (the HTML title element) to the
 * listener; an empty string when the page can't be had or has no title, and the editor then
 * shows its plain link label.
 */
public class GetUrlTitleAsyncTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetUrlTitleAsyncTask";

    private static final int TIMEOUT_MILLIS = 5000;

    /**
     * Characters of the page read at most; the title sits in the head.
     */
    private static final int MAX_READ_CHARS = 64 * 1024;

    /**
     * The lazy group with DOTALL takes the shortest text up to the first closing tag, even across
     * line breaks, in any letter case.
     */
    private static final Pattern TITLE_PATTERN =
            Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Held weakly so a running request doesn't keep the context alive; once it is gone the network
     * check fails and the result is empty.
     */
    private final WeakReference<Context> mContextRef;

    private OnGetUrlTitleListener mListener;

    /**
     * Receives the title on the main thread.
     */
    public interface OnGetUrlTitleListener {
        void onGetUrlTitlePostExecute(String urlTitle);
    }

    public GetUrlTitleAsyncTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    public void setListener(OnGetUrlTitleListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0]) || !isNetworkConnected()) {
            return "";
        }
        String url = urls[0].trim();
        if (!url.toLowerCase(Locale.ROOT).startsWith("http")) {
            url = "https://" + url;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.info(TAG, "title request failed: " + connection.getResponseCode());
                return "";
            }
            try (InputStream in = connection.getInputStream();
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // The body is always decoded as UTF-8.
                return parseTitle(readHead(reader));
            }
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.error(TAG, "title request error: " + e.getClass().getSimpleName());
            return "";
        } finally {
            // Disconnecting in finally releases the connection on every path, including the early
            // returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String title) {
        // A task cancelled in the meantime reports nothing.
        if (!isCancelled() && mListener != null) {
            mListener.onGetUrlTitlePostExecute(title);
        }
    }

    private boolean isNetworkConnected() {
        Context context = mContextRef.get();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private String readHead(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int count;
        // The size check runs before each read of up to 4096 characters, so the text can pass the
        // cap by less than one buffer; e.g. at 63,000 characters one more full read gives 67,096.
        // Reading also stops on cancel and at the end of the stream.
        while (builder.length() < MAX_READ_CHARS && !isCancelled() && (count = reader.read(buffer)) > 0) {
            builder.append(buffer, 0, count);
            // Only the all-lower and all-upper closing tags end the read early; other casings read
            // on to the cap or the end, and parseTitle still matches them.
            if (builder.indexOf("</title>") >= 0 || builder.indexOf("</TITLE>") >= 0) {
                break;
            }
        }
        return builder.toString();
    }

    private static String parseTitle(String html) {
        Matcher matcher = TITLE_PATTERN.matcher(html);
        if (!matcher.find()) {
            return "";
        }
        // Decodes entities and drops inner tags, then trims; e.g. " Tom &amp; Jerry " becomes "Tom
        // & Jerry".
        return Html.fromHtml(matcher.group(1), Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
