package com.alnoza.sdkphonecasemaker

/**
 * This key is file-private and has the same value as ARG_APIURL.
 */
private const val ARG_APIURL = "apiUrl"
