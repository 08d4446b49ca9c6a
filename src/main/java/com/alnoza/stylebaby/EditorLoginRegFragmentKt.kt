package com.alnoza.stylebaby

/**
 * Private top-level, so it is visible only inside this file.
 */
private const val LOGIN_TYPE = "loginType_tag"
