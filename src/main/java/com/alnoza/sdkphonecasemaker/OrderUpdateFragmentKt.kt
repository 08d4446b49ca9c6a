package com.alnoza.sdkphonecasemaker

/**
 * These Bundle keys are private to this file only.
 */
private const val ARG_ACTION = "action"

private const val ARG_SUPPORTITEM = "supportItem"
