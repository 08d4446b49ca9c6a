package com.alnoza.modelpojo

/**
 * One design of a design list. overlayMask is used, or t_overlayMask when both displayOLMask and
 * useT_displayOLMask are set.
 */
class SDKDesignPojo(val name: String, val image: String, val showImage: Boolean, val designUrl: String,
                    val position: Int, val typeOfRequest: String?, val apiUrl: String?, val typeOfData: String?,
                    val extra1: String?, val extra2: String?, val extra3: String?, val displayOLMask: Boolean,
                    val overlayMask: String, val isForTBEditor: Boolean, val productType: String?,
                    val thumbnailImageUrl: String = "NA", val showThumbNailImg: Boolean = false,
                    val t_overlayMask: String, val useT_displayOLMask: Boolean)
