/*
 * Retrofit interface whose getData sends a GET request to the list-apps path with the package name
 * as the myApp query parameter.
 */
package com.taldatia.socialvideodownloader.api.service;

import com.taldatia.socialvideodownloader.api.model.ResultDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WService {
    @GET("/api/common/getListApps.php?")
    Call<ResultDTO> getData(@Query("myApp") String packageName);

}
