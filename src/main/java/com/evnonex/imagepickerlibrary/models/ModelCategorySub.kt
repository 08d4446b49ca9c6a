package com.evnonex.imagepickerlibrary.models

/** A sub-category from the server: its name, icon URL, and the URL of the JSON list of its images. */
class ModelCategorySub(var name: String, var icon: String, var path: String)
