/*
 * Retrofit service interface that fetches a file's raw response body from a full URL given per
 * call.
 */
package com.ixvivel.cloudaqjc.util.fileUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);
}
