/*
 * Gives the app one shared client for the picture server and runs each HTTP call as an RxJava
 * Observable. One instance is built eagerly and handed out by trunOn, so every caller shares the
 * same Retrofit client and EmojiService proxy. Each public method builds one EmojiService call and
 * passes it to subscribe. subscribe runs the request on the IO scheduler and delivers results on
 * the Android main thread. DataMap then unwraps the Response envelope, so subscribers get only the
 * data in onNext and get server-reported failures in onError.
 */
package com.dradetro.emoji.network;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.AccessToken;
import com.dradetro.emoji.model.Response;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Emoji {

    /**
     * The picture server, overridable with the system property emoji.base.url.
     */
    public static final String BASE_URL = System.getProperty("emoji.base.url", "http://emoji-server.example:8889/");


    /**
     * In seconds, and applied only as the connect timeout; read and write timeouts stay at
     * OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 10;

    private Retrofit retrofit;

    private EmojiService service;

    /**
     * Created when the class loads, before any caller asks for it.
     */
    private static Emoji theEmoji = new Emoji();

    private Emoji() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        // Retrofit turns the annotated interface into a working proxy, which also checks the
        // interface's annotations.
        service = retrofit.create(EmojiService.class);
    }

    public static Emoji trunOn() {
        return theEmoji;
    }

    public void register(String name, String mail, String password, Subscriber subscriber) {
        subscribe(service.register(name, mail, password), subscriber);
    }

    public void login(String mail, String password, Subscriber subscriber) {
        subscribe(service.login(mail, password), subscriber);
    }

    public void logout(Subscriber subscriber) {
        // The token is read from Disk on every call, so logging out uses whatever token is stored
        // at that moment.
        subscribe(service.logout(Disk.getToken()), subscriber);
    }

    public void getPictures(int page, String sortBy, Subscriber subscriber) {
        // Page size is fixed at 20 and order at "desc", so callers choose only the page and sort
        // key.
        subscribe(service.getPictures(page, 20, "desc", sortBy), subscriber);
    }

    public void likeImage(int imageId, Subscriber subscriber) {
        subscribe(service.likeImage(Disk.getToken(), imageId), subscriber);
    }

    public void getUser(int userId, Subscriber subscriber) {
        subscribe(service.getUser(userId), subscriber);
    }

    public void getUserPictures(int userId, int page, String sortBy, Subscriber subscriber) {
        // The user-specific lists use pages of 100 instead of the 20 used for the public feed.
        subscribe(service.getUserPictures(userId, page, 100, "desc", sortBy), subscriber);
    }

    public void getUserLikes(int userId, int page, String sortBy, Subscriber subscriber) {
        subscribe(service.getUserLikes(userId, page, 100, "desc", sortBy), subscriber);
    }

    public void uploadPicture(File file, String info, Subscriber subscriber) {
        // Both parts are wrapped as raw request bodies: the file with a wildcard image type, the
        // description as plain text.
        RequestBody imageFile = RequestBody.create(MediaType.parse("image/*"), file);
        RequestBody imageInfo = RequestBody.create(MediaType.parse("text/plain"), info);
        subscribe(service.uploadPicture(Disk.getToken(), imageFile, imageInfo), subscriber);
    }

    @SuppressWarnings("unchecked")
    private void subscribe(Observable observable, Subscriber subscriber) {
        // Because map comes after observeOn, DataMap, including its logging, runs on the main
        // thread. An exception it throws reaches the subscriber's onError, not its caller.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new DataMap())
                .subscribe(subscriber);
    }

    /**
     * Logs the response envelope, turns a non-zero error code into an EmojiException carrying the
     * server message, and otherwise passes only the data on. For example, errorCode 0 yields
     * getData(), while errorCode 1 goes to onError.
     */
    private class DataMap<D> implements Func1<Response<D>, D> {

        @Override
        public D call(Response<D> response) {
            // access tokens are kept out of the log
            if (!(response.getData() instanceof AccessToken)) {
                DataVisualizer.showData(response);
            }
            if (response.getErrorCode() != 0) {
                throw new EmojiException(response.getMessage());
            }
            return response.getData();
        }
    }

}
