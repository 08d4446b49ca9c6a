package com.alnoza.stylebaby

/**
 * Shared by newInstance and onCreate. Both must use the same key or the list and type are lost.
 */
internal const val ARG_LIST = "bankWalletList"
internal const val ARG_TYPE = "Type"
