/*
 * Fetches a URL's body as text with an HTTP GET. download opens the connection and hands the
 * buffered response stream to readStream, which joins the body line by line. Every failure along
 * the way is logged and becomes a null return, so callers must treat null as "no data".
 */
package com.welrevio.sexy_video_statu;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpFetcher {

    /**
     * Tag used for every log line that download writes.
     */
    private static final String LOG_TAG = HttpFetcher.class.getSimpleName();

    public String download(String stringUrl) {
        HttpURLConnection connection = null;
        String jsonString = null;
        try {
            URL url = new URL(stringUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // getInputStream is the call that sends the request; an error status makes it throw,
            // and that lands in the IOException branch.
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            jsonString = readStream(inputStream);
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(LOG_TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException: " + e.getMessage());
        }  catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e.getMessage());
        }

        // Stays null whenever any catch branch ran, because the assignment above was skipped.
        return jsonString;
    }

    private String readStream(InputStream is) {
        BufferedReader reader;
        reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips each line terminator, and a newline is appended after every
                // line, including the last: a body "a\r\nb" comes back as "a\nb\n".
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure throws away the partial text, and the finally block still closes the
            // stream.
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


}
