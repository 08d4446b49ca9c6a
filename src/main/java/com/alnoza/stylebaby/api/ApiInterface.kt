package com.alnoza.stylebaby.api

import com.alnoza.master.library.four_d_design.FourDDesign
import com.alnoza.master.library.t_shirt_mask_support.TShirtV2MaskResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The shop API calls, relative to ApiClient's base URL. Form calls send their map as fields.
 */
interface ApiInterface {
    /** The product types of a T-shirt range; url is the range's full URL. */
    @GET
    fun getTShirtMaskTypeList(@Url url: String): Call<List<TShirtV2MaskResponse>>

    /** The first page of designs of a product. */
    @GET("fetchDesignData")
    fun fetchDesignData(
        @Query("apiKey") apiKey: String, @Query("apiSecret") apiSecret: String,
        @Query("productType") productType: String, @Query("productName") productName: String,
        @Query("packageName") packageName: String, @Query("appVersion") appVersion: String,
        @Query("mode") mode: String
    ): Call<FourDDesign?>

    /** One page of designs of a product, counted from 1. */
    @GET("fetchDesignData")
    fun fetchDesignData(
        @Query("apiKey") apiKey: String, @Query("apiSecret") apiSecret: String,
        @Query("productType") productType: String, @Query("productName") productName: String,
        @Query("packageName") packageName: String, @Query("appVersion") appVersion: String,
        @Query("mode") mode: String, @Query("page") page: Int
    ): Call<FourDDesign?>

    /** Sign-in with emailId and userPassword; a success answers the user's details. */
    @FormUrlEncoded
    @POST("api/user/login")
    fun getUserDetails(@FieldMap params: HashMap<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST("api/user/forgotPassword")
    fun forgotPW(@FieldMap params: HashMap<String, String>): Call<ResponseBody>

    /** The bulk enquiry (feedback) form. */
    @FormUrlEncoded
    @POST("api/user/feedback")
    fun getQueryFeedReqToServer(@FieldMap params: HashMap<String, String>): Call<ResponseBody>

    /** Creates a product whose images are already on the server; answers its productId. */
    @FormUrlEncoded
    @POST("api/product/create")
    fun createProductWithoutImage(@FieldMap params: HashMap<String, String>): Call<ResponseBody>

    /** The orders of the user emailId, each with its tracker fields. */
    @FormUrlEncoded
    @POST("api/order/list")
    fun getOrderList(@FieldMap params: HashMap<String, String>): Call<ResponseBody>

    /** Sends action "cancel" or "return" for the user's (emailId) order order_id; answers status and message. */
    @FormUrlEncoded
    @POST("api/order/{action}")
    fun updateOrder(@Path("action") action: String, @FieldMap params: HashMap<String, String>): Call<ResponseBody>
}
