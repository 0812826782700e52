/*
 * Retrofit interface that posts a PayRequest to the root /Pay path and returns the raw response
 * body.
 */
package com.galdetia.doraemon.command;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import request.PayRequest;

public interface Ach_command {

    //ach的支付
    @POST("/Pay")
    Call<ResponseBody> pay(@Body PayRequest payRequest);

}
