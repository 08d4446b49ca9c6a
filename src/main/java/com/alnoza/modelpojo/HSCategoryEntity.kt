package com.alnoza.modelpojo

/**
 * One home-screen category: its labels, how its items are laid out (displayType "0" vertical, "1"
 * grid of totalSpan columns, other values horizontal) and how many items the preview shows.
 */
class HSCategoryEntity(val categoryTitle: String = "", val categoryName: String = "", val displayType: String = "",
                       val totalSpan: Int = 1, val previewCount: Int = 0,
                       val subCatList: List<SubCatItem> = emptyList()) {

    /**
     * One home item. openType names what a tap opens: "BRAND" (the models of the brand called name,
     * with the prices given), "DESIGN" (the designs of productType) or "TSHIRT" (the T-shirt range
     * at apiUrl). The prices are in the text form that ModelListFragment.newInstance takes.
     */
    class SubCatItem(val name: String = "", val image: String = "", val openType: String = "",
                     val productType: String = "", val apiUrl: String = "", val price: String = "",
                     val splPrice: String = "", val shippingPrice: String = "", val codCharges: String = "",
                     val prepaidOffPrices: String = "", val product_cat_image_cols: Int = 1,
                     val product_cat_image_rows: Int = 1)
}
