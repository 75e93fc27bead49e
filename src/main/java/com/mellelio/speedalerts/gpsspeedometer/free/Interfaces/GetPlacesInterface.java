/*
 * Retrofit definition of a GET request to the relative path "search". Each argument becomes a
 * query parameter under its annotation's name, and the response body is parsed into a NearbyPlace.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Interfaces;

import com.mellelio.speedalerts.gpsspeedometer.free.Models.PlaceModels.NearbyPlace;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetPlacesInterface {

    @GET("search")
    Call<NearbyPlace> getNearbyPlaces(
            @Query("client_id") String client_id,
            @Query("client_secret") String client_secret,
            @Query("query") String query,
            @Query("radius") String radius,
            @Query("ll") String lat_lng,
            @Query("v") String apiVersion);


}
