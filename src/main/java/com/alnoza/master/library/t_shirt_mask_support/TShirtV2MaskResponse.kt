package com.alnoza.master.library.t_shirt_mask_support

/**
 * One product (model) of a T-shirt range type, with its mask images per item type.
 */
data class TShirtV2MaskResponse(
    val modelName: String? = null,
    var itemType: String? = null,
    var proYouTubeUrl: String? = null,
    val productImage: List<ProductImageItem?>? = null
)
