package com.evnonex.imagepickerlibrary

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evnonex.imagepickerlibrary.imagepickerlibrary.FragmentCategoryMain
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/**
 * Host of the picker. Start it for a result with the main categories under AppUtils.CAT_MAIN_LIST (an
 * ArrayList of ModelCategoryMain); it answers RESULT_OK with the tapped image's URL under
 * AppUtils.selectedImageUrl. The adapters move between its screens.
 */
class ImagePickerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_picker)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this))
        if (savedInstanceState == null) {
            val fragment = FragmentCategoryMain()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
    }
}
