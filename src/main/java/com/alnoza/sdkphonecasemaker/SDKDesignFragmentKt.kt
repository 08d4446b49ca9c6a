package com.alnoza.sdkphonecasemaker

/**
 * This Bundle key is private to this file only.
 */
private const val ARG_INPUT = "inputData"
