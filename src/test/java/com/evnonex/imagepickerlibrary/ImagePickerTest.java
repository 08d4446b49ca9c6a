/*
 * Robolectric tests that drive ImagePickerActivity through its category lists. `start` puts one
 * ModelCategoryMain per name into the launch intent. `list` waits until a RecyclerView has enough
 * rows and lays it out. `tap` clicks a row by adapter position. The tests check four outcomes: the
 * result returned when an image is picked, the toast shown without a network, failure toasts that
 * leave the progress dialog closed, and late answers arriving after the picker is destroyed.
 */
package com.evnonex.imagepickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.Wait;
import com.alnoza.standin.StandInServer;
import com.evnonex.imagepickerlibrary.models.ModelCategoryMain;
import com.evnonex.imagepickerlibrary.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Runs once for the whole class, before any test opens a picker.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * The toast text the picker shows when a fetch fails; two tests wait for it.
     */
    private static final String FAILED = "Unable to connect to server. Please try again";

    private static ImagePickerActivity open() {
        // A picker holding the single Nature category, already driven through setup.
        return start("Nature").get();
    }

    /** The picker with these categories; Lakes' images file and Rivers' list are missing. */
    private static ActivityController<ImagePickerActivity> start(String... names) {
        ArrayList<ModelCategoryMain> categories = new ArrayList<>();
        for (String name : names) {
            categories.add(new ModelCategoryMain(name, "http://app.example/picker/icon.png", "http://app.example/picker/"
                    + (name.equals("Nature") ? "sub_categories" : name.toLowerCase()) + ".json"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putParcelableArrayListExtra(AppUtils.CAT_MAIN_LIST, categories);
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views exist before a test looks them up.
        return Robolectric.buildActivity(ImagePickerActivity.class, intent).setup();
    }

    /** The list shown on top, once it has at least {@code count} rows, laid out so rows can be tapped. */
    private static RecyclerView list(Activity activity, int id, int count) {
        // Polls until the adapter reports at least count rows. Because the same id serves both the
        // main and the sub-category list, a count above the current row total also waits for the
        // list to be replaced.
        Wait.until(() -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
        });
        RecyclerView list = activity.findViewById(id);
        // RecyclerView only creates view holders during layout, so without this measure and layout
        // `findViewHolderForAdapterPosition` in `tap` would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        // Throws NullPointerException if the position has not been laid out within the 720×1280
        // area.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickingAnImageReturnsItsCleanedUrl() {
        ImagePickerActivity activity = open();
        RecyclerView main = list(activity, R.id.lib_category_recycler_ID, 1);
        assertEquals(1, main.getAdapter().getItemCount());
        tap(main, 0);
        // The main list had one row, so waiting for two confirms that Nature's sub-categories
        // replaced it.
        RecyclerView sub = list(activity, R.id.lib_category_recycler_ID, 2);
        assertEquals(2, sub.getAdapter().getItemCount());
        tap(sub, 0);
        RecyclerView images = list(activity, R.id.lib_subcategory_recycler_ID, 2);
        assertEquals(2, images.getAdapter().getItemCount());
        tap(images, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://app.example/picker/flowers/1.png",
                shadowOf(activity).getResultIntent().getStringExtra(AppUtils.selectedImageUrl));
        // The images were requested from the path of the first sub-category that was tapped.
        assertTrue(StandInServer.REQUESTS.contains("GET app.example/picker/flowers/images.json"));
    }

    @Test
    public void withoutANetworkNothingIsFetched() {
        ImagePickerActivity activity = open();
        RecyclerView main = list(activity, R.id.lib_category_recycler_ID, 1);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the main list is shown, so only the fetch started by
        // the tap sees it missing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(main, 0);
        Wait.until(() -> "Required active internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMissingListIsReportedAndClosesTheSpinner() {
        ImagePickerActivity activity = start("Lakes", "Rivers").get();
        // Row 1 is Rivers, whose list cannot be fetched.
        tap(list(activity, R.id.lib_category_recycler_ID, 2), 1);
        Wait.until(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        // Clears the first failure toast so the next Wait passes only on a new one.
        ShadowToast.reset();
        tap(list(activity, R.id.lib_category_recycler_ID, 2), 0);
        // Lakes' sub-category list has one row; tapping it requests the images file that cannot be
        // fetched.
        tap(list(activity, R.id.lib_category_recycler_ID, 1), 0);
        Wait.until(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answersArrivingAfterThePickerIsGoneDoNotCrash() {
        // Rows 0, 1 and 2 are Nature, Lakes and Rivers. Each pass destroys its picker while the
        // fetch it started may still be pending.
        for (int row = 0; row < 3; row++) {
            // Clears the previous pass's toast so it cannot satisfy this pass's Wait.
            ShadowToast.reset();
            ActivityController<ImagePickerActivity> picker = start("Nature", "Lakes", "Rivers");
            tap(list(picker.get(), R.id.lib_category_recycler_ID, 3), row);
            if (row == 1) {
                // For Lakes, the test goes one level deeper so that the images request is the one
                // left pending.
                tap(list(picker.get(), R.id.lib_category_recycler_ID, 1), 0);
            }
            picker.destroy();
            // A late answer for Nature is expected to show its own error text, and the other rows
            // the usual failure text.
            String text = row == 0 ? "Error-recyclerViewSub-Master" : FAILED;
            Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
