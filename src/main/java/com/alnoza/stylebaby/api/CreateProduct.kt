/*
 * Builds the form fields for a product-creation request, posts them through ApiInterface and
 * blocks the caller until the server answers. createProductM calls getDATAFormat, which fills a
 * flat string map from the product's JSON (product_image_path), the user profile in
 * SharedPreferences and imgHandler. getDATAFormat picks one of four layouts by product_type, and
 * composeCommentValueForThemePro rewrites theme comments. getImageUrlToUpload collects the
 * MASK_IMG, ORG_MASK and previewImgDimension paths that getDATAFormat later looks up as imgHandler
 * keys, so imgHandler must hold an entry for each path that set returns. The server's JSON answer
 * is copied into an FBStorageResponseData.
 */
package com.alnoza.stylebaby.api

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import com.alnoza.master.library.MasterLogger
import com.alnoza.stylebaby.dbutils.Product
import com.alnoza.stylebaby.utils.EditorConstant
import com.alnoza.stylebaby.utils.EditorMasterLogger
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.CountDownLatch

/**
 * Holds one latch per request in the signal field, so each instance should run only one
 * createProductM call at a time.
 */
class CreateProduct (val context: Context) {

    val logger: MasterLogger by lazy {
        MasterLogger.getInstance(context, "Product Creation")
    }

    private val apiInterface : ApiInterface = ApiClient.getDApiClient().create(ApiInterface::class.java)
    /**
     * Replaced at the start of every createProductM call before the request is enqueued, so the
     * callbacks count down that call's latch.
     */
    private lateinit var signal: CountDownLatch
    /**
     * Default preferences holding the user profile, ids and app version read into the request map.
     */
    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    @Throws(InterruptedException::class)
    fun createProductM(product: Product, imgHandler : HashMap<String, String>) : FBStorageResponseData {
        val dataMap = getDATAFormat(product, imgHandler)
        val rr = FBStorageResponseData(false, "Please try again", "NA" , "-1", "NA")
        // A count of one lets the single countDown from either onResponse or onFailure release
        // await.
        signal = CountDownLatch(1)
        if (dataMap != null) {
            // Callbacks write into rr before countDown, and CountDownLatch makes those writes
            // visible to the caller once await returns.
            apiInterface.createProductWithoutImage(dataMap).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful && response.body() != null) {
                        try {

                            // Reads the whole body at once; this can throw IOException, which the
                            // catches below absorb.
                            val last_log = response.body()!!.string()
                            Log.e("TAG:", "Error: $last_log")
                            if (last_log != null) {
                                val obj = JSONObject(last_log)
                                if (obj.has("status")) {
                                    // Only the exact text "success" counts, so "Success" or "ok"
                                    // leaves status false.
                                    rr.status = (obj.getString("status") == "success")
                                    if(obj.has("message")) rr.msg = obj.getString("message")
                                    if(obj.has("productUrl")) rr.url = obj.getString("productUrl")
                                    // A failed status keeps productId at "-1" even if the server
                                    // sends one.
                                    if(rr.status && obj.has("productId"))
                                        rr.productId = obj.getString("productId")

                                }
                            }

                        } catch (e: IOException) {
                            // Any exception here keeps the fields already set before the throw and
                            // still reaches countDown below.
                            e.printStackTrace()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Release the waiting caller for every response, not only successful ones
                    signal.countDown()
                }
                // Network or conversion failures leave rr at its defaults.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    signal.countDown()
                }
            })
            // Waits with no timeout; Retrofit on Android delivers callbacks on the main thread, so
            // this method must be called from a background thread.
            signal.await()
        }
        return rr
    }

    /**
     * Returns null when a JSONException reaches the outer catch or an item list fails to parse;
     * any other exception in the outer block leaves the map as filled so far. Common fields come
     * first, then the type-specific block, overlay, and trailing fields.
     */
    internal fun getDATAFormat(
        product: Product,
        imgHandler: HashMap<String, String>
    ): HashMap<String, String>? {
        val dataMap = HashMap<String, String>()
        logger.info("********Product data parsing STARTS**********")
        try {
            // Appended to deviceName without a space: product_name "Tee" with SIZE "M" gives "Tee-
            // Size: M".
            var size_name = ""
            // A missing or empty SIZE sends tsize "0".
            if (product.product_image_path.has("SIZE") && !product.product_image_path.getString("SIZE").equals("", ignoreCase = true)) {
                try {
                    size_name = "- Size: " + product.product_image_path.getString("SIZE")
                    try {
                        dataMap.put("tsize", product.product_image_path.getString("SIZE"))
                        dataMap.put("tcolor", "FFFFFF")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } catch (e: Exception) {
                    size_name = ""
                    e.printStackTrace()
                }

            } else {
                dataMap.put("tsize", "0")
                dataMap.put("tcolor", "FFFFFF")
            }
            // The meta data goes as its string form; without the key the server gets "[]".
            if (product.product_image_path.has("USER_PRO_META_DATA")) {
                val propertiesMeta = product.product_image_path.getString("USER_PRO_META_DATA")
                dataMap.put("USER_PRO_META_DATA", "" + propertiesMeta)
            } else {
                dataMap.put("USER_PRO_META_DATA", "[]")
            }
            val imei = EditorConstant.getIMEI(context)
            dataMap.put("consumerKey", "YOUR_CONSUMER_KEY")
            dataMap.put("consumerSecret", "YOUR_CONSUMER_SECRET")
            val pacakgeName =
                context.applicationContext.applicationInfo.packageName
            dataMap.put("packageId", "" + pacakgeName)
            // product_type is sent twice, here and as productType near the end.
            dataMap.put("attribute_id", product.product_type)
            dataMap.put("deviceId", imei)
            dataMap.put("deviceName", product.product_name + size_name)
            dataMap.put(
                "emailId",
                sharedPreferences.getString("userEmailID", "INVALID")!!
            )
            dataMap.put("fName", sharedPreferences.getString("userName", "INVALID")!!)
            dataMap.put("lName", sharedPreferences.getString("lastName", "INVALID")!!)
            dataMap.put("street0", sharedPreferences.getString("userName", "INVALID")!!)
            dataMap.put("street1", sharedPreferences.getString("street", "INVALID")!!)
            dataMap.put("city", sharedPreferences.getString("city", "INVALID")!!)
            dataMap.put("region", sharedPreferences.getString("state", "INVALID")!!)
            dataMap.put("country", sharedPreferences.getString("countryCode", "INVALID")!!)
            dataMap.put("postcode", sharedPreferences.getString("pincode", "INVALID")!!)
            dataMap.put("mobileNo", sharedPreferences.getString("telephone", "INVALID")!!)
            // Unset profile values fall back to "INVALID", while groupId defaults to "0" and
            // COUNTRY_CODE to "IN".
            dataMap.put("groupId", sharedPreferences.getString("GROUP_ID", "0")!!)
            dataMap.put("COUNTRY_CODE", sharedPreferences.getString("COUNTRY_CODE", "IN")!!)
            // ASSOCIATE is tested first and case-insensitively, so a type holding ASSOCIATE and
            // ending in _theme_design takes this block.
            if (product.product_type.toLowerCase()
                    .contains("ASSOCIATE".toLowerCase())
            ) {
                // A path missing from imgHandler makes !! throw NullPointerException, which skips
                // the outer JSONException catch, so the partly filled map is returned rather than
                // null.
                val imgNmae = imgHandler[product.product_image_path.getString("MASK_IMG")]
                dataMap.put(
                    "imgName",
                    imgNmae!!
                )

                var info = JSONArray()
                // Any failure while walking the list, including a missing imgHandler entry,
                // returns null.
                try {
                    val f = product.product_image_path.getJSONArray("list")
                    // Items are sent as indexed keys with imageCount giving how many: two items
                    // produce gallaryImage0, gallaryImage1 and imageCount "2".
                    dataMap.put("imageCount", "" + f.length())
                    for (i in 0 until f.length()) {
                        val itemHolder = f.getJSONObject(i)
                        dataMap.put(
                            "gallaryImage$i",
                            itemHolder.getJSONObject("IMAGE_EDITOR_INFO")
                                .getString("isServerGallery") + ""
                        )
                        // isServerGallery is compared as text, so "TRUE" also selects the gallery
                        // URL instead of an uploaded original.
                        if (itemHolder.getJSONObject("IMAGE_EDITOR_INFO")
                                .getString("isServerGallery").equals("true", ignoreCase = true)
                        ) {
                            dataMap.put(
                                "gallaryImageURL$i",
                                itemHolder.getJSONObject("IMAGE_EDITOR_INFO")
                                    .getString("serverGalleryImageURl")
                            )
                        } else if (!itemHolder.getString("ORG_MASK")
                                .equals("NA", ignoreCase = true)
                        ) {
                            val imgOriNmae = imgHandler[itemHolder.getString("ORG_MASK")]
                            dataMap.put(
                                "imgOriginalName$i",
                                imgOriNmae!!
                            )
                        } else {
                            // An ORG_MASK of "NA" is sent unchanged instead of being looked up.
                            dataMap.put(
                                "imgOriginalName$i",
                                itemHolder.getString("ORG_MASK")
                            )
                        }
                        // The raw IMAGE_EDITOR_INFO text is sent as the comment, without the name
                        // rewriting that theme products get.
                        dataMap.put(
                            "comment$i",
                            if (itemHolder.has("IMAGE_EDITOR_INFO")) itemHolder.getString("IMAGE_EDITOR_INFO") else ""
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            } else if (product.product_type.endsWith("_theme_design", ignoreCase = true)) {
                //Taking the mask image
                val imgNmae = imgHandler[product.product_image_path.getString("MASK_IMG")]
                // A MASK_IMG missing from imgHandler throws here, returning the partial map.
                dataMap.put(
                    "imgName",
                    imgNmae!!
                )
                //Taking the organizing the list of object images
                var info = JSONArray()
                try {
                    val f = product.product_image_path.getJSONArray("list")
                    logger.info("Product data before parsing :{0}",product.product_image_path )
                    dataMap.put("imageCount", "" + f.length())
                    for (i in 0 until f.length()) {
                        val itemHolder = f.getJSONObject(i)
                        // Theme items are never marked as gallery images, and their ORG_MASK is
                        // sent as-is without an imgHandler lookup.
                        dataMap.put("gallaryImage$i", "false")

                        val imgOri = itemHolder.getString("ORG_MASK")
                        dataMap.put("imgOriginalName$i", imgOri)
                        val imgPre = imgHandler[itemHolder.getString("MASK_IMG")]
                        // A preview key is added only when the item's MASK_IMG has an uploaded
                        // entry; otherwise p_preview_img_url_$i is left out.
                        if (imgPre != null) dataMap["p_preview_img_url_$i"] = imgPre
                        //Finding the additional information or comments
                        val cmnt = when (itemHolder.has("IMAGE_EDITOR_INFO")) {
                            // Rewrites the comment with uploaded names; a comment that cannot be
                            // parsed is sent unchanged.
                            true -> composeCommentValueForThemePro(itemHolder.getString("IMAGE_EDITOR_INFO"),
                                                                      imgHandler)
                            else -> ""
                        }
                        dataMap.put("comment$i", cmnt)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }

            } else if (
                !product.product_type.toLowerCase().contains(
                    "PRO_BLANK".toLowerCase()
                ) && !product.product_type.toLowerCase().contains("ASSOCIATE".toLowerCase())
            ) {   //PHOTOBOOK
                // Single-image products use keys without an index and always report imageCount
                // "1".
                dataMap.put("gallaryImage", "" + product.isServerGallery)
                val imgNmae = imgHandler[product.product_image_path.getString("MASK_IMG")]
                dataMap.put(
                    "imgName",
                    imgNmae!!
                )
                if (product.isServerGallery) {
                    // The gallery URL comes from the Product fields, not from product_image_path.
                    dataMap.put(
                        "gallaryImageURL",
                        product.serverGalleryImageUrl
                    )
                } else if (!product.product_image_path.getString("ORG_MASK")
                        .equals("NA", ignoreCase = true)
                ) {
                    // Looked up only when ORG_MASK is not "NA"; a missing entry throws and returns
                    // the partial map.
                    val imgOri = imgHandler[product.product_image_path.getString("ORG_MASK")]
                    dataMap.put(
                        "imgOriginalName",
                        imgOri!!
                    )
                } else {
                    dataMap.put("imgOriginalName", product.product_image_path.getString("ORG_MASK"))
                }

                dataMap.put(
                    "comment",
                    if (product.product_image_path.has("IMAGE_EDITOR_INFO")) product.product_image_path.getString(
                        "IMAGE_EDITOR_INFO"
                    ) else ""
                )
                dataMap.put("imageCount", "1")
            } else {
                // The remaining types contain PRO_BLANK; missing names become "NA" instead of
                // throwing, no imgHandler lookup is made and no imageCount or comment is sent.
                val imgNmae = product.product_image_path.optString("MASK_IMG", "NA")
                dataMap.put("imgName", imgNmae)
                dataMap.put("gallaryImage", "" + product.isServerGallery)
                val imgOri = product.product_image_path.optString("ORG_MASK", "NA")
                dataMap.put("imgOriginalName", imgOri)
                //comments not required
            }

            //Additional features:
            try {
                // Defaults to "NA"; a missing display_ol_mask_TAG counts as false, so the URL is
                // copied only when the flag is set.
                dataMap.put("overlay_mask_url_TAG", "NA")
                if (product.product_image_path.optBoolean("display_ol_mask_TAG")) {
                    dataMap.put(
                        "overlay_mask_url_TAG",
                        product.product_image_path.optString("overlay_mask_url_TAG", "NA")
                    )
                }
            } catch (ve: Exception) {
                ve.printStackTrace()
            }


            // These fields come last, so an exception thrown earlier in the outer block leaves
            // them out of the returned map.
            dataMap.put("imageEffect", "EFFECT")
            dataMap.put("productType", product.product_type)
            val userID = sharedPreferences.getString("USER_ID", "0")
            dataMap.put("user_id", userID!!)
            // Falls back to "1.50" when no version was stored.
            val vCode = sharedPreferences.getString("temp_app_version", "1.50")
            dataMap.put("appVersion", vCode!!)
            dataMap.put("over_all_whdValue", product.whdValue)


        } catch (e: JSONException) {
            // A JSONException outside the item loops, such as a missing MASK_IMG or ORG_MASK,
            // sends an error report with the stored package name and version before returning
            // null.
            EditorMasterLogger()
                .sendEMail(
                    context, "ERROR_PRODUCT_CREATION",
                    "Error: " + e.message,
                    "udErrorValue", sharedPreferences.getString(
                        "temp_app_packagename", "INVALID"
                    ), sharedPreferences.getString(
                        "temp_app_version", "INVALID"
                    )
                )
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            // Other exceptions, such as a NullPointerException from a missing imgHandler entry,
            // fall through and the partial map is returned.
            e.printStackTrace()
        }
        logger.info("********Product data parsing ENDS**********")
        return dataMap
    }

    //Replaces the image names in IMAGE_VALUES with the uploaded ones and merges TEXT_VALUES into IMAGE_VALUES
    private fun composeCommentValueForThemePro (image_editor_info : String,
                                                imgHandler : HashMap<String, String> ) : String {
        // Both IMAGE_VALUES and TEXT_VALUES must exist; if either is missing or the text is not
        // JSON, the original string is returned unchanged.
        try {
            val mainObject = JSONObject(image_editor_info)
            val arrImg = mainObject.getJSONArray("IMAGE_VALUES")
            val arrText = mainObject.getJSONArray("TEXT_VALUES")
            val newValues = JSONArray()
            val imgCount = arrImg.length()
            Log.d("Test Code 111", "Data Count: imageValuse old:$imgCount")
            // Items are changed in place and copied into newValues in their original order; items
            // without previewImgDimension are copied untouched.
            for (i in 0 until arrImg.length()) {
                val item = arrImg.getJSONObject(i)
                if(item.has("previewImgDimension") &&
                    item.getString("previewImgDimension") != null) {
                    // org.json removes a key when put gets a null value. previewImgDimension is
                    // always uploaded; imageurl is not, so without an entry it keeps its own value.
                    item.put("previewImgDimension",
                                   imgHandler[item.getString("previewImgDimension")])
                    // An imageurl with no uploaded entry keeps its own value.
                    item.put("imageurl",
                                   imgHandler[item.getString("imageurl")] ?: item.getString("imageurl"))

                }
                newValues.put(item)
            }
            val newCount = newValues.length()
            Log.d("Test Code 111", "Data Count: newValues New:$newCount")
            //Reducing image count error, then reporting:
            if(newCount != imgCount) {
                Log.e("Test Code 111", "Data Count Error: newValues New:" + (imgCount - newCount))
                logger.error("Product data after parsing Got come dif:{0}",newValues )

            }
            // Text entries are appended after all images, so the first imgCount entries stay
            // images: two images and one text give three IMAGE_VALUES entries.
            for (i in 0 until arrText.length()) {
                val item = arrText.getJSONObject(i)
                newValues.put(item)
            }

            //deleting older data
            mainObject.remove("IMAGE_VALUES")
            mainObject.put("IMAGE_VALUES", newValues)
            // TEXT_VALUES is dropped because its entries now live in IMAGE_VALUES.
            mainObject.remove("TEXT_VALUES")
            logger.info("Product data after parsing :{0}",mainObject )
            return mainObject.toString()
        } catch (e: Exception) {
            return image_editor_info
        }
    }


    /**
     * Returns the distinct local paths that need uploading; a HashSet drops duplicates, a list
     * failure returns null, and types containing PRO_BLANK get an empty set.
     */
    fun getImageUrlToUpload(product: Product) : Set<String>? {
        val imgUrlList = HashSet<String>()
        try {
            // Uses the same type tests, ignoring case, as getDATAFormat, so both methods agree on
            // which paths exist.
            if (product.product_type.contains("ASSOCIATE", true) ||
                product.product_type.endsWith("_theme_design", true) ) {
                imgUrlList.add(product.product_image_path.getString("MASK_IMG"))

                var info = JSONArray()
                try {
                    val f = product.product_image_path.getJSONArray("list")
                    val isThemeProduct = product.product_type.endsWith("_theme_design", true)
                    // For theme products each item's optional MASK_IMG and every
                    // previewImgDimension are collected, but not ORG_MASK, which getDATAFormat
                    // sends without a lookup.
                    if(isThemeProduct) {
                        for (i in 0 until f.length()) {
                            val arrImg=f.getJSONObject(i).getJSONObject("IMAGE_EDITOR_INFO").getJSONArray(
                                "IMAGE_VALUES")
                            if (f.getJSONObject(i).has("MASK_IMG")) {
                                imgUrlList.add(f.getJSONObject(i).getString("MASK_IMG"))
                            }
                            for (i in 0 until arrImg.length()) {
                                val item = arrImg.getJSONObject(i)
                                if(item.has("previewImgDimension") &&
                                   item.getString("previewImgDimension") != null) {
                                    imgUrlList.add(item.getString("previewImgDimension"))
                                }
                            }
                        }

                    } else {
                        for (i in 0 until f.length()) {
                            val itemHolder = f.getJSONObject(i)
                            // Only ORG_MASK paths that are neither server-gallery images nor "NA"
                            // are collected, which are the same cases where getDATAFormat requires
                            // an imgHandler entry.
                            if (!itemHolder.getJSONObject("IMAGE_EDITOR_INFO")
                                    .getString("isServerGallery").equals("true", ignoreCase = true)
                                && !itemHolder.getString("ORG_MASK")
                                    .equals("NA", ignoreCase = true)
                            ) {
                                imgUrlList.add(itemHolder.getString("ORG_MASK"))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            } else if (!product.product_type.toLowerCase().contains("PRO_BLANK".toLowerCase()) &&
                       !product.product_type.toLowerCase().contains("ASSOCIATE".toLowerCase())) {
                //PHOTOBOOK
                imgUrlList.add(product.product_image_path.getString("MASK_IMG"))
                // Server-gallery images are already online, so only the mask is collected for
                // them.
                if (!product.isServerGallery) {
                    if (!product.product_image_path.getString("ORG_MASK").equals("NA", ignoreCase = true)) {
                        imgUrlList.add(product.product_image_path.getString("ORG_MASK"))

                    }
                }
            }
        } catch (e: JSONException) {
            // A JSONException here, such as a missing MASK_IMG, returns the paths gathered so far
            // instead of null.
            e.printStackTrace()
        }
        return imgUrlList
    }

}
