package com.evnonex.imagepickerlibrary.models

/** An image from the server; [small] is its URL. */
class ModelCategoryImage(var small: String)
