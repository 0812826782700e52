/*
 * Retrofit interface whose single call fetches other/ListCounty and returns the body as an untyped
 * Object.
 */
package com.galdetia.doraemon.command;

import retrofit2.Call;
import retrofit2.http.GET;

public interface API_MapTW {


    @GET("other/ListCounty")
    Call<Object> GetCountryInformation();


}
