package com.alnoza.sdkphonecasemaker

/**
 * Shared by newInstance and onCreate. A renamed key silently yields null params.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
