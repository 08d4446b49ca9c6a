/*
 * Declares the picker's two GET calls, each taking a full URL. The image call expects a JSON array
 * of arrays of images, not a flat list.
 */
package com.evnonex.imagepickerlibrary.retrofitapi

import com.evnonex.imagepickerlibrary.models.ModelCategoryImage
import com.evnonex.imagepickerlibrary.models.ModelCategorySub
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface RetrofitInterface {
    @GET
    fun getCategorySubModel(@Url url: String): Call<List<ModelCategorySub>>

    @GET
    fun getCategoryImagesModel(@Url url: String): Call<ArrayList<ArrayList<ModelCategoryImage>>>
}
