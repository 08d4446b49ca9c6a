package com.alnoza.stylebaby.api

/**
 * Outcome of a product upload: whether it succeeded, the server's message, the product's URL and
 * id, and the name of the stored file.
 */
data class FBStorageResponseData(
    var status: Boolean,
    var msg: String,
    var url: String,
    var productId: String,
    var fileName: String
)
