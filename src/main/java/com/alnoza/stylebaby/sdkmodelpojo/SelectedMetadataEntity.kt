package com.alnoza.stylebaby.sdkmodelpojo

import org.json.JSONArray

/**
 * A MetadataEntity row as shown in the options dialog, with what the user chose and typed.
 * adapterHelperIndex is the row's id in the dialog.
 */
class SelectedMetadataEntity(
        val label: String?,
        val type: Int,
        val value: String,
        val configID: String,
        val inputDataValues: String,
        val inputModeValues: String,
        val inputLabelImgURL: String,
        var userSelectedConfig: String,
        val adapterHelperIndex: Int,
        var mdPrice: String?,
        var mdShippingPrice: String?,
        var mdSellerPrice: String?
) {
    /** The choices of the row, read from value. */
    val jsonValue: List<String> = toList(value)

    /** The row's form fields, one per label in inputDataValues. */
    val inputFormMDEntities = ArrayList<InputFormMDEntity>()

    /** Sets the form fields to their start: one empty, not yet filled field per label. */
    fun setInputFormMDEntitiesDefaultValues() {
        inputFormMDEntities.clear()
        for (fieldLabel in toList(inputDataValues)) {
            inputFormMDEntities.add(InputFormMDEntity(fieldLabel, "", false))
        }
    }

    private fun toList(jsonText: String): List<String> {
        if (jsonText.isBlank()) return emptyList()
        val array = JSONArray(jsonText)
        return (0 until array.length()).map { array.getString(it) }
    }
}

/** One form field of a row. isUserAddData is true once the user has typed a value. */
class InputFormMDEntity(
        val inputLabel: String,
        var userInputData: String,
        var isUserAddData: Boolean
)
