package com.alnoza.viewadapter

/**
 * Holds the tap lock shared by the product-description toggles.
 */
class SDKProductDescRecyclerViewAdapterBackup {
    companion object {
        /**
         * False for 500 ms after a description toggle, so a second tap cannot start mid-turn.
         */
        var isTimerViewDesc = true
    }
}
