package com.alnoza.sdkphonecasemaker

/**
 * Tag string holding the fragment's class name.
 */
val TAG_NOt = "SDKNotOfferFragmentK"
