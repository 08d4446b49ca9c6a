package com.alnoza.master.library.four_d_design

/**
 * Body of the design-list call: one page of designs under the JSON key "SDKDesign".
 */
data class FourDDesign(val SDKDesign: List<SDKDesignItem?>? = null)

/**
 * One design as the server sends it. Every field may be missing; showImage is the text "true" or
 * "false", and an item with outofStock false is not shown.
 */
data class SDKDesignItem(
    val name: String? = null,
    val image: String? = null,
    val showImage: String? = null,
    val designUrl: String? = null,
    val position: Int? = null,
    val typeOfRequest: String? = null,
    val apiUrl: String? = null,
    val typeOfData: String? = null,
    val extra1: String? = null,
    val extra2: String? = null,
    val extra3: String? = null,
    val displayOLMask: Boolean? = null,
    val overlayMask: String? = null,
    val isForTBEditor: Boolean? = null,
    val productType: String? = null,
    val thumbnailImageUrl: String? = null,
    val showThumbNailImg: Boolean? = null,
    val t_overlayMask: String? = null,
    val useT_displayOLMask: Boolean? = null,
    val outofStock: Boolean? = null
)
