/*
 * Declares the picture server's REST endpoints for Retrofit, each returning an RxJava Observable
 * of the server's Response envelope. Paths are relative to the base URL the Emoji client is built
 * with. Calls that need a signed-in user pass the stored token in a "token" header, while public
 * reads such as user lookups and picture lists take no token. Account and list parameters travel
 * as query strings, ids as path segments, and the upload as a multipart form. All of them ask for
 * JSON through the Accept header, which Gson then turns into the typed payloads.
 */
package com.dradetro.emoji.network;

import com.dradetro.emoji.model.AccessToken;
import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.model.PictureList;
import com.dradetro.emoji.model.Response;
import com.dradetro.emoji.model.User;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface EmojiService {

    @Headers("Accept: application/json")
    @POST("register")
    Observable<Response<AccessToken>> register(
            @Query("userName") String userName,
            @Query("userMail") String userMail,
            @Query("userPassword") String userPassword
    );

    @Headers("Accept: application/json")
    @POST("login")
    Observable<Response<AccessToken>> login(
            @Query("userMail") String userMail,
            @Query("userPassword") String userPassword
    );

    @GET("logout")
    @Headers("Accept: application/json")
    Observable<Response> logout(
            @Header("token") String token
    );

    @GET("images")
    @Headers("Accept: application/json")
    Observable<Response<PictureList>> getPictures(
            @Query("pageIndex") int page,
            @Query("pageSize") int pageSize,
            @Query("order") String order,
            @Query("sortBy") String sortBy
    );

    @POST("images/{imageId}/like")
    @Headers("Accept: application/json")
    Observable<Response> likeImage(
            @Header("token") String token,
            @Path("imageId") int imageId
    );

    @GET("users/{userId}")
    @Headers("Accept: application/json")
    Observable<Response<User>> getUser(
            @Path("userId") int userId
    );

    @GET("users/{ownerId}/images")
    @Headers("Accept: application/json")
    Observable<Response<PictureList>> getUserPictures(
            @Path("ownerId") int ownerId,
            @Query("pageIndex") int page,
            @Query("pageSize") int pageSize,
            @Query("order") String order,
            @Query("sortBy") String sortBy
    );

    @GET("users/{ownerId}/likes")
    @Headers("Accept: application/json")
    Observable<Response<PictureList>> getUserLikes(
            @Path("ownerId") int ownerId,
            @Query("pageIndex") int page,
            @Query("pageSize") int pageSize,
            @Query("order") String order,
            @Query("sortBy") String sortBy
    );

    @Multipart
    @POST("images")
    @Headers("Accept: application/json")
    Observable<Response<Picture>> uploadPicture(
            @Header("token") String token,
            @Part("imageFile") RequestBody imageFile,
            @Part("imageInfo") RequestBody imageInfo
            );
}
