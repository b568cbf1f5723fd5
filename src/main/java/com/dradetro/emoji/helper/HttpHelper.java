/*
 * Fetches a URL as text off the main thread, using one shared OkHttpClient held by an eagerly
 * created singleton. run hands the URL to a new AsyncTask: its background step performs the
 * blocking call, and its post-execute step reports success or failure to the listener on the main
 * thread.
 */
package com.dradetro.emoji.helper;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {

    private static HttpHelper helper = new HttpHelper();

    private OkHttpClient client;

    private HttpHelper(){
        client = new OkHttpClient();
    }

    public static HttpHelper getInstance(){
        return helper;
    }

    public void run(String url,RequestListener listener){
        if (listener == null) {
            // Rejected up front because onPostExecute calls the listener with no null check.
            throw new IllegalArgumentException("RequestListener should never be null");
        }
        // A new task is created for every call, since an AsyncTask instance can execute only once.
        new RequestTask(listener).execute(url);
    }

    private class RequestTask extends AsyncTask<String,Void,String> {

        private RequestListener listener;

        public RequestTask(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            Request request = new Request.Builder().url(url).build();
            try {
                // HTTP error statuses do not throw here, so they are turned into a failure.
                Response response = client.newCall(request).execute();
                // A successful status yields the whole response body read as one string.
                return response.isSuccessful() ? response.body().string() : null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. A null result from an IOException or an error status and an
            // empty body all end in onRequestFailed("").
            if (!TextUtils.isEmpty(result)) {
                listener.onRequestSucceed(result);
            }else {
                listener.onRequestFailed("");
            }
        }
    }

    /**
     * Both callbacks run on the main thread; the shown code only ever passes an empty string to
     * onRequestFailed.
     */
    public interface RequestListener{
        void onRequestSucceed(String result);
        void onRequestFailed(String errMsg);
    }
}
