package com.alnoza.master.library.t_shirt_mask_support

/**
 * The editor images of one item type, and the printed size (width, height, depth).
 */
data class ProductImageItem(
    val itemType: String? = null,
    val maskUrl: String? = null,
    val coverUrl: String? = null,
    val overlayUrl: String? = null,
    val hasOverLay: Boolean? = null,
    val width: String? = null,
    val height: String? = null,
    val depth: String? = null
) {
    /**
     * The "whd" value stored with the product, e.g. "T_SHIRT:30x40x0"; a missing size is 0.
     */
    fun getWHDASString(type: String): String =
        "$type:${width ?: "0"}x${height ?: "0"}x${depth ?: "0"}"
}
