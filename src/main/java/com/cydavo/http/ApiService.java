/*
 * Declares the Retrofit endpoints that HttpManager calls. Each takes a full URL through @Url,
 * which overrides the base URL, and a header map from the caller. Each returns the raw response
 * body as a String.
 */
package com.cydavo.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<String> get(@Url String url,@QueryMap Map<String, String> params,@HeaderMap Map<String, String> header);

    @POST
    Call<String> postJson(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> header);

    @PUT
    Call<String> putJson(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> header);

    @HTTP(method = "DELETE", hasBody = true)
    Call<String> deleteJson(@Url String url,@Body RequestBody body, @HeaderMap Map<String, String> header);

    @Multipart
    @POST
    Call<String> postMultipart(@Url String url, @Part List<MultipartBody.Part> parts, @HeaderMap Map<String, String> header);
}
