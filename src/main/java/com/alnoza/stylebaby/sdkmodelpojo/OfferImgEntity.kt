package com.alnoza.stylebaby.sdkmodelpojo

/**
 * One offer of a product type's "offer" list in the global price list. The coupon is what a tap
 * copies; applicableFor says what the offer covers.
 */
data class OfferImgEntity(
        val id: Int,
        val imgUrl: String,
        val coupon: String,
        val hasCoupon: Boolean,
        val applicableFor: String
)
