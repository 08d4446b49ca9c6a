package com.alnoza.sdkphonecasemaker

/**
 * Bundle keys shared by newInstance and onCreate. Both must use the same constants.
 */
internal const val ARG_APIURL = "apiUrl"

internal const val ARG_NAME = "arg_name"

internal const val ARG_PRICE = "arg_price"

internal const val ARG_SELLERPRICE = "arg_sellerPrice"

internal const val ARG_ITEMTYPE = "arg_itemType"

internal const val ARG_SPLPRICE = "arg_splPrice"

internal const val ARG_SHIPPING_PRICE = "arg_shipping_price"

internal const val ARG_COD_CHARGES = "arg_cod_charges"

internal const val ARG_PREPAID_OFF_PRICES = "arg_prepaid_off_prices"
