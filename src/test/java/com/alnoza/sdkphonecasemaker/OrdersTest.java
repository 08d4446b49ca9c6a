/*
 * Robolectric tests of the order screens that PhoneSDKMainActivity opens from its options menu,
 * run against StandInServer with orders placed in ShopState before each test. A test picks a menu
 * entry with menu, then row waits until the list holds the signed-in user's six orders and lays
 * the list out so its rows exist. tap, track and tracker then press a row's buttons and read the
 * tracker panel as its title plus "mark message" lines. Cancels and returns are checked both on
 * the rows and in ShopState.ORDERS, whose indexes 0 to 5 match the list's positions.
 */
package com.alnoza.sdkphonecasemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.Wait;
import com.alnoza.standin.ShopState;
import com.alnoza.standin.StandInServer;
import com.alnoza.stylebaby.adapter.MyOrderAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Value put under the reached tracker keys in the setup below; the ndr key gets a message
     * instead, which the tracker appends to its step text.
     */
    private static final String Y = "2024-03-06";

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class and before any activity is built, since every screen here
        // loads its orders from it.
        StandInServer.start();
    }

    /** A signed-in user with orders in several states, and an order of someone else. */
    @Before
    public void ordersOfTheSignedInUser() {
        // Reset first so that a cancel or return from an earlier test does not carry over; the
        // tests expect only orders under the stored email to be listed, which is why row waits for
        // exactly six.
        ShopState.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userEmailID", "asha@mail.example").commit();
        // Flag graphics: the first two steps are reached and printing is the current one.
        order("asha@mail.example", "1001", "processing", "2024-03-05 10:20:30",
                "customerSupport", Y, "graphics", Y, "flag", "graphics");
        // The date "soon" cannot be read as a timestamp, and the row shows "Date: -".
        order("asha@mail.example", "1002", "usercanceled", "soon");
        // Every tracker key up to in transit plus ndr, whose value is the message added to the
        // delivery-problem step.
        order("asha@mail.example", "1003", "processing", "2024-03-07 09:00:00", "customerSupport", Y, "graphics", Y,
                "printing", Y, "packaging", Y, "readytoDispatch", Y, "intransit", Y, "ndr", "Door locked", "flag", "ndr");
        // In transit and rts are reached but graphics and printing keys are absent, so the tracker
        // checks dispatch yet leaves printing open.
        order("asha@mail.example", "1004", "holded", "2024-03-07 09:00:00", "customerSupport", Y, "intransit", Y,
                "rts", Y, "flag", "rts");
        // Complete and delivered, so its tracker has only two steps.
        order("asha@mail.example", "1005", "complete", "2024-03-08 09:00:00", "customerSupport", Y, "delivered", Y);
        // No tracker keys at all, so every one of the seven steps shows the open mark.
        order("asha@mail.example", "1006", "Pending payment", "2024-03-09 09:00:00");
        // Another email's order, which must stay out of the list.
        order("ravi@mail.example", "2001", "processing", "2024-03-09 09:00:00");
    }

    /**
     * totalPrice is "4" followed by the id, so order 1001 shows "Total: 41001". tracker holds
     * key/value pairs, and an odd count throws ArrayIndexOutOfBoundsException at tracker[i + 1].
     * The Map.of result is immutable, so it is copied into a HashMap before put is called.
     */
    private static void order(String email, String id, String status, String date, String... tracker) {
        Map<String, String> order = new HashMap<>(Map.of("emailId", email, "order_id", id, "status", status,
                "date", date, "totalPrice", "4" + id));
        for (int i = 0; i < tracker.length; i += 2) {
            order.put(tracker[i], tracker[i + 1]);
        }
        ShopState.ORDERS.add(order);
    }

    /**
     * setup runs create, start and resume, then the item given to onOptionsItemSelected carries
     * only a title and no id.
     */
    private static PhoneSDKMainActivity menu(String title) {
        PhoneSDKMainActivity activity = Robolectric.buildActivity(PhoneSDKMainActivity.class).setup().get();
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle(title);
        activity.onOptionsItemSelected(item);
        return activity;
    }

    /** Row position of the list, laid out, once the list shows the user's six orders. */
    private static View row(Activity activity, int listId, int position) {
        // The orders arrive asynchronously from the server, and waiting for exactly six also shows
        // that the other email's order was left out.
        Wait.until(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 6;
        });
        RecyclerView list = activity.findViewById(listId);
        // Under Robolectric the RecyclerView creates no rows until it is measured and laid out,
        // and findViewByPosition would return null; the tall viewport lets the lower rows be laid
        // out too.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static View myOrder(Activity activity, int position) {
        return row(activity, R.id.ordersRecyclerView, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a My orders button once the adapter's one-second guard against double taps has passed. */
    private static void tap(View row, int id) throws Exception {
        // Reads the adapter's private static flag by reflection, passing null to getBoolean
        // because the field is static; a rename makes getDeclaredField throw NoSuchFieldException.
        // The lambda cannot throw the checked IllegalAccessException, so it is rethrown as an
        // AssertionError.
        Field ready = MyOrderAdapter.class.getDeclaredField("isOrderTimer_");
        ready.setAccessible(true);
        Wait.until(() -> {
            try {
                return ready.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        row.findViewById(id).performClick();
    }

    /** The tracker's title and its rows as the user sees them: mark and message. */
    private static List<String> tracker(Activity activity) {
        // The panel opens only after the tap is handled, so the lookup waits for its list.
        Wait.until(() -> activity.findViewById(R.id.rcv_tracker_detail_list) != null);
        RecyclerView list = activity.findViewById(R.id.rcv_tracker_detail_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        rows.add(((TextView) activity.findViewById(R.id.txt_track_order_id)).getText().toString());
        // Each step row yields its mark, a space and its message, so a reached first step reads as
        // a check mark followed by "Order Pending".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            rows.add(text(row, R.id.trackerStepMark) + " " + text(row, R.id.trackerStepMsg));
        }
        return rows;
    }

    /** Tracks the order of My orders' row, reads the tracker and closes it. */
    private static List<String> track(Activity activity, int position) throws Exception {
        tap(myOrder(activity, position), R.id.track_order);
        List<String> rows = tracker(activity);
        // Waiting for the list to disappear keeps the next track call from reading this panel
        // again.
        activity.findViewById(R.id.img_tracker_close).performClick();
        Wait.until(() -> activity.findViewById(R.id.rcv_tracker_detail_list) == null);
        return rows;
    }

    @Test
    public void myOrdersShowsViewsTracksAndCancelsTheUsersOrders() throws Exception {
        PhoneSDKMainActivity activity = menu("My orders");
        View first = myOrder(activity, 0);
        assertEquals("Total: 41001", text(first, R.id.order_price_mo));
        assertEquals("Order # 1001", text(first, R.id.order_no_txt_mo));
        // The stored timestamp is shown as day, month and two-digit year, without the time.
        assertEquals("Date: 05/03/24", text(first, R.id.order_date_mo));
        assertEquals("Status: processing", text(first, R.id.order_status_mo));
        // A processing order offers both cancel and track.
        assertTrue(shown(first, R.id.order_cancel_btn) && shown(first, R.id.track_order));

        // View details opens an alert with the stored date, total and status on separate lines.
        tap(first, R.id.order_view_btn);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Date: 2024-03-05 10:20:30\nTotal: 41001\nStatus: processing",
                shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Steps before the flagged one carry the check mark, the flagged step the filled circle
        // and later steps the open circle.
        assertEquals(Arrays.asList("Tracking OrderID #1001", "\u2714 Order Pending",
                "\u2714 Order Confirmed, your photo editing going on", "\u25CF Your photo printing going on",
                "\u25CB Your product ready to pack", "\u25CB your product is ready to get shipped",
                "\u25CB your product is dispatched/shipped", "\u25CB Your product is delivered"), track(activity, 0));

        // The cancel goes to the server, and the row shows the new status only once the server
        // answers, hence the wait.
        tap(myOrder(activity, 0), R.id.order_cancel_btn);
        Wait.until(() -> text(myOrder(activity, 0), R.id.order_status_mo).equals("Status: usercanceled"));
        assertEquals("Order 1001 canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("usercanceled", ShopState.ORDERS.get(0).get("status"));
        // A canceled order offers neither cancel nor track.
        assertTrue(!shown(myOrder(activity, 0), R.id.order_cancel_btn) && !shown(myOrder(activity, 0), R.id.track_order));
    }

    @Test
    public void myOrdersRowsAndTrackerStepsFollowStatusAndFlag() throws Exception {
        PhoneSDKMainActivity activity = menu("My orders");
        View canceled = myOrder(activity, 1);
        assertEquals("Date: -", text(canceled, R.id.order_date_mo));
        assertTrue(!shown(canceled, R.id.order_cancel_btn) && !shown(canceled, R.id.track_order));
        assertTrue("a complete order can't be canceled", !shown(myOrder(activity, 4), R.id.order_cancel_btn));

        // The ndr order has eight entries: the title, six checked steps and the delivery problem
        // with its message after a hyphen.
        List<String> ndr = track(activity, 2);
        assertEquals(8, ndr.size());
        assertEquals("\u2714 your product is dispatched/shipped", ndr.get(6));
        assertEquals("\u2714 Some problem with delivering the product-Door locked", ndr.get(7));
        // Entries 3, 6 and 7 of the rts order: printing stays open because its key is absent,
        // while dispatch is checked and the last step reports the return.
        List<String> rts = track(activity, 3);
        assertEquals(Arrays.asList("\u25CB Your photo printing going on", "\u2714 your product is dispatched/shipped",
                "\u2714 Failed to deliver your product, sending back"), Arrays.asList(rts.get(3), rts.get(6), rts.get(7)));
        // A complete order's tracker has only the title, the confirmation and the delivery.
        assertEquals(Arrays.asList("Tracking OrderID #1005", "\u2714 Order confirmed", "\u2714 Your product is delivered"),
                track(activity, 4));
        // With no tracker keys, all seven steps after the title show the open mark.
        List<String> placed = track(activity, 5);
        assertEquals(8, placed.size());
        assertTrue(placed.subList(1, 8).stream().allMatch(step -> step.startsWith("\u25CB")));
    }

    @Test
    public void cancelAnOrderCancelsItAndHidesTheActionForCanceledOrders() {
        // Same list id as My orders; in this mode the track_order button is relabelled as the
        // cancel action and the details layout is hidden.
        PhoneSDKMainActivity activity = menu("Cancel an order");
        View first = row(activity, R.id.ordersRecyclerView, 0);
        assertEquals("Cancel an order", ((TextView) activity.findViewById(R.id.ordersTitle)).getText().toString());
        assertEquals("Cancel order", text(first, R.id.track_order));
        assertTrue(shown(first, R.id.track_order) && !shown(first, R.id.view_details_ly));
        // Row 1 is already canceled and offers no cancel.
        assertTrue(!shown(row(activity, R.id.ordersRecyclerView, 1), R.id.track_order));

        first.findViewById(R.id.track_order).performClick();
        // The server state changes first, and the row follows only after the list refreshes.
        Wait.until(() -> "usercanceled".equals(ShopState.ORDERS.get(0).get("status")));
        Wait.until(() -> !shown(row(activity, R.id.ordersRecyclerView, 0), R.id.track_order));
        assertEquals("Status: usercanceled", text(row(activity, R.id.ordersRecyclerView, 0), R.id.order_status_mo));
    }

    @Test
    public void returnIsOfferedForProcessingOrCompleteOrdersAndTrackForAllButCanceled() {
        PhoneSDKMainActivity activity = menu("Return an order");
        // Rows 0, 2 and 4 are processing or complete; row 1 is canceled, row 3 holded and row 5
        // waits for payment.
        boolean[] offered = {true, false, true, false, true, false};
        for (int i = 0; i < 6; i++) {
            assertEquals("row " + i, offered[i], shown(row(activity, R.id.ordersRecyclerView, i), R.id.track_order));
        }
        assertEquals("Return order", text(row(activity, R.id.ordersRecyclerView, 4), R.id.track_order));
        // Returning the complete order 1005 sets its status to returnrequested and hides the
        // button.
        row(activity, R.id.ordersRecyclerView, 4).findViewById(R.id.track_order).performClick();
        Wait.until(() -> !shown(row(activity, R.id.ordersRecyclerView, 4), R.id.track_order));
        assertEquals("returnrequested", ShopState.ORDERS.get(4).get("status"));
        assertEquals("Order 1005 returned", ShadowToast.getTextOfLatestToast());

        // Switches mode on the same activity; the title change shows that the switch is applied
        // before any rows are read.
        activity.onOptionsItemSelected(new RoboMenuItem().setTitle("Track an order"));
        Wait.until(() -> "Track an order".equals(((TextView) activity.findViewById(R.id.ordersTitle)).getText().toString()));
        View returned = row(activity, R.id.ordersRecyclerView, 4);
        // In track mode a returned order can still be tracked, while the canceled order at row 1
        // cannot.
        assertEquals("Track your order", text(returned, R.id.track_order));
        assertTrue(shown(returned, R.id.track_order) && !shown(row(activity, R.id.ordersRecyclerView, 1), R.id.track_order));
        // Here the button opens the tracker directly, with the ndr message in entry 7.
        row(activity, R.id.ordersRecyclerView, 2).findViewById(R.id.track_order).performClick();
        assertEquals("\u2714 Some problem with delivering the product-Door locked", tracker(activity).get(7));
    }
}
