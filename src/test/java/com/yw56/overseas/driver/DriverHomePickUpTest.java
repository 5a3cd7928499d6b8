/*
 * Robolectric tests drive a driver from login through the home tabs, warehouse sign-in and parcel
 * scanning, checking the screens against the test gateway. Each test restarts the gateway, logs in
 * through the inherited helpers and follows the started activities. Tests then change gateway
 * state directly while the app runs: through call() as the logged-in driver, or by editing the
 * gateway's store while holding its lock. The static helpers below force RecyclerView layouts,
 * feed fake location fixes and camera frames, and read badges and dialogs. Other test classes
 * reuse these helpers as well.
 */
package com.yw56.overseas.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.greendao.gen.ExceptionExpressDao;
import com.yw56.overseas.driver.ui.activity.DriverMainActivity;
import com.yw56.overseas.driver.ui.activity.PickUpActivity;
import com.yw56.overseas.driver.ui.activity.PickUpNoBlockActivity;
import com.yw56.overseas.driver.ui.activity.PickUpSummarizeActivity;
import com.yw56.overseas.driver.ui.fragment.DriverMainFragment;
import com.yw56.overseas.driver.ui.fragment.PersonFragment;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import q.rorbin.badgeview.QBadgeView;

/** The driver home and the pick-up, from D1001's login (blocks B1003 status 4 and B1004 status 5 at LAX01, B1005 delivering). */
public class DriverHomePickUpTest extends AppTest {

    @Before
    public void freshGatewayAndPermissions() {
        // The gateway is restarted before every test, so store edits made by an earlier test do
        // not reach this one: a removed warehouse, a removed cage number or changed statuses.
        stopGateway();
        startGateway();
        // Location and camera are granted up front on the shadow application, so the permission
        // checks of the sign list and the scanner pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @Test
    public void homeShowsListsBadgesAndPersonTab() throws Exception {
        workManager();
        DriverMainActivity home = follow(login("D1001", "Driver@123"));
        RecyclerView notSign = signList(home);
        // B1003 and B1004 share warehouse LAX01: one row of two blocks.
        assertEquals(1, notSign.getAdapter().getItemCount());
        // The row's box count is the number of blocks grouped under LAX01.
        assertEquals("2", text(row(notSign, 0), R.id.tv_box_count));
        assertEquals("2100 E 7th St, Los Angeles, CA 90021", text(row(notSign, 0), R.id.tv_pick_up_address));
        // Badges are filled after the lists load, so the test waits for the first badge text
        // before reading any of them.
        await(() -> badge(home, R.id.tv_not_sign).getBadgeText() != null);
        assertEquals("2", badge(home, R.id.tv_not_sign).getBadgeText());
        assertEquals("1", badge(home, R.id.tv_not_delivery).getBadgeText());
        // The exception badge has no text until its tab is opened and loaded; it reads 1 once that
        // happens, as checked below.
        assertNull(badge(home, R.id.tv_abnormal).getBadgeText());

        home.findViewById(R.id.ll_not_delivery).performClick();
        RecyclerView notDelivery = find(home, R.id.rv_not_delivery);
        await(() -> shows(notDelivery, 0, R.id.tv_cage_number));
        assertEquals("15", text(row(notDelivery, 0), R.id.tv_cage_number));
        assertEquals("4", text(row(notDelivery, 0), R.id.tv_package_count));
        // Opening another tab hides the sign list, so isShown() turns false even though the view
        // is kept.
        assertFalse(notSign.isShown());

        home.findViewById(R.id.ll_abnormal).performClick();
        RecyclerView abnormal = find(home, R.id.rv_abnormal);
        await(() -> shows(abnormal, 0, R.id.tv_package_no));
        assertEquals("YW210000002", text(row(abnormal, 0), R.id.tv_package_no));
        assertEquals("2100 E 7th St, Los Angeles, CA 90021", text(row(abnormal, 0), R.id.tv_abnormal_return_address));
        assertEquals("1", badge(home, R.id.tv_abnormal).getBadgeText());
        assertTrue(badge(home, R.id.tv_abnormal).isShown());

        // Signed in elsewhere: a pull-to-refresh brings it, and a row whose blocks are all signed
        // opens the warehouse's pick-up page with no location fix.
        home.findViewById(R.id.ll_not_sign).performClick();
        Activity summary = toSummary(home);
        assertEquals("LAX01", summary.getIntent().getStringExtra("warehouseCode"));

        home.findViewById(R.id.rb_person).performClick();
        TextView name = find(home, R.id.tv_person_name);
        await(name::isShown);
        assertEquals("D1001", name.getText().toString());
        assertFalse(notSign.isShown());
        // The custom title bar follows the selected tab: on the person tab it shows the
        // fleet-person title.
        assertEquals(home.getString(R.string.title_fleet_person), text(home.getSupportActionBar().getCustomView(), R.id.tv_title));

        // Recreated (a rotation), the home keeps the one fragment of each tab that it restores.
        ActivityController<DriverMainActivity> turned = Robolectric.buildActivity(DriverMainActivity.class).setup();
        turned.get().findViewById(R.id.rb_person).performClick();
        turned.recreate();
        // The main looper is drained so the fragment transactions of the restored activity finish
        // before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // A restored fragment added again on top of its saved copy would make a count of 2 for its
        // type.
        for (Class<?> tab : new Class<?>[]{DriverMainFragment.class, PersonFragment.class})
            assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).count());
    }

    /** A priority driver's exceptions come from both its accounts; a row pulled in later keeps no other parcel's address. */
    @Test
    public void abnormalRowPulledLaterKeepsNoOtherParcelsAddress() throws Exception {
        // D1002 scanned D1001's parcel at B1007's pick-up (LAX01).
        DeliveryOnlineTest.as("D1002", "Driver@123", MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP10", "businessCode", "YW150000001", "blockCode", "B1007");
        // The priority driver logs in with a phone number as the account name.
        DriverMainActivity home = follow(login("2135550199", "Prior@123"));
        home.findViewById(R.id.ll_abnormal).performClick();
        XRecyclerView abnormal = find(home, R.id.rv_abnormal);
        // The test waits for the address cell, not only the parcel number, because the address
        // fills in after the row appears.
        await(() -> shows(abnormal, 0, R.id.tv_abnormal_return_address));
        assertEquals("YW150000001", text(row(abnormal, 0), R.id.tv_package_no));
        String lax = "2100 E 7th St, Los Angeles, CA 90021";
        assertEquals(lax, text(row(abnormal, 0), R.id.tv_abnormal_return_address));
        // That parcel is back at the warehouse, and D2001 scanned D1002's at B2001's pick-up (SFO01): pulled again.
        DeliveryOnlineTest.as("D1002", "Driver@123", MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP09", "businessCode", "YW150000001", "reasonCode", "1");
        DeliveryOnlineTest.as("D2001", "Driver@123", MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP10", "businessCode", "YW170000001", "blockCode", "B2001");
        abnormal.refresh();
        // The refreshed list is polled until YW170000001 tops it, replacing the earlier row.
        await(() -> text(row(abnormal, 0), R.id.tv_package_no).equals("YW170000001"));
        // The new row's parcel was scanned at SFO01, so keeping the LAX01 address here would mean
        // it was carried over from the earlier row.
        assertNotEquals(lax, text(row(abnormal, 0), R.id.tv_abnormal_return_address));
    }

    @Test
    public void homeRecreatedByAConfigurationChangeKeepsOneListPerTab() throws Exception {
        // The activity is built from the login intent through an ActivityController, so the test
        // can call recreate() on it.
        ActivityController<DriverMainActivity> controller = Robolectric.buildActivity(DriverMainActivity.class, login("D1001", "Driver@123")).setup();
        signList(controller.get());
        // Turned: the screen and its fragments are built again from the saved state.
        controller.recreate();
        // The task fragment is looked up again after recreate(), because the earlier instance
        // belongs to the destroyed activity.
        Fragment tasks = controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DriverMainFragment).findFirst().get();
        // The child fragment list is taken before the tab switch; it holds only the sign list, and
        // opening the abnormal tab adds a second child and hides the first.
        List<Fragment> lists = tasks.getChildFragmentManager().getFragments();
        assertEquals(1, lists.size());
        tasks.getView().findViewById(R.id.ll_abnormal).performClick();
        await(() -> tasks.getChildFragmentManager().getFragments().size() == 2);
        assertTrue(lists.get(0).isHidden());
    }

    @Test
    public void blocksAndExceptionsOfAWarehouseTheGatewayNoLongerListsStillShow() throws Exception {
        Intent started = login("D1001", "Driver@123");
        // LAX01, the warehouse of B1003 and B1004, closed meanwhile.
        synchronized (gateway.store()) {
            ((List<?>) OfflineSyncTest.stored("warehouses")).removeIf(w -> "LAX01".equals(((JsonObject) w).get("code").getAsString()));
        }
        DriverMainActivity home = follow(started);
        RecyclerView notSign = find(home, R.id.rv_not_sign);
        await(() -> shows(notSign, 0, R.id.tv_pick_up_time));
        // The expected time is the gateway's pickupTime for B1003, formatted in the device's
        // default time zone the same way the row formats it.
        assertEquals(DateUtil.getNowLocalTime(call(MethodEnum.BLOCK_GET, "code", "B1003").getLongValue("pickupTime"), TimeZone.getDefault().getID()),
                text(row(notSign, 0), R.id.tv_pick_up_time));
        home.findViewById(R.id.ll_abnormal).performClick();
        RecyclerView abnormal = find(home, R.id.rv_abnormal);
        await(() -> shows(abnormal, 0, R.id.tv_package_no));
        // The exception row still shows, but its return address is empty because the warehouse is
        // no longer listed.
        assertEquals("", text(row(abnormal, 0), R.id.tv_abnormal_return_address));
    }

    @Test
    public void exceptionsThatFailedToLoadComeWithAPullToRefresh() throws Exception {
        DriverMainActivity home = follow(login("D1001", "Driver@123"));
        signList(home);
        // No gateway when the exception tab first loads.
        String url = System.getProperty("gateway.url");
        System.setProperty("gateway.url", "http://127.0.0.1:9/");
        home.findViewById(R.id.ll_abnormal).performClick();
        XRecyclerView abnormal = find(home, R.id.rv_abnormal);
        // The wait ends only when no request is in flight and the main looper is idle, so the
        // failed reply has been handled before the address is restored.
        await(() -> Calls.none() && shadowOf(Looper.getMainLooper()).isIdle());
        // The address must be restored before refresh(); otherwise the pull-to-refresh would fail
        // too.
        System.setProperty("gateway.url", url);
        abnormal.refresh();
        await(() -> shows(abnormal, 0, R.id.tv_package_no));
        assertEquals("YW210000002", text(row(abnormal, 0), R.id.tv_package_no));
        assertEquals("1", badge(home, R.id.tv_abnormal).getBadgeText());
    }

    @Test
    public void driverSignsInAndPicksUpABlock() throws Exception {
        DriverMainActivity home = follow(login("D1001", "Driver@123"));
        RecyclerView notSign = signList(home);
        // No fix yet, then one in San Francisco: more than 2 miles away, sign-in refused.
        row(notSign, 0).findViewById(R.id.ll_sign).performClick();
        assertEquals(home.getString(R.string.no_reach_correct_location), ShadowToast.getTextOfLatestToast());
        locate(notSign, 37.75, -122.39);
        // The distance cell reads 346.96MI for the fix near San Francisco, which is over the
        // limit.
        await(() -> text(row(notSign, 0), R.id.tv_loc_distance).equals("346.96MI"));
        row(notSign, 0).findViewById(R.id.ll_sign).performClick();
        assertEquals(home.getString(R.string.no_reach_correct_location), ShadowToast.getTextOfLatestToast());
        // B1003 stays at status 4 on the gateway, showing that the refused tap sent nothing.
        assertEquals(4, call(MethodEnum.BLOCK_GET, "code", "B1003").getIntValue("status"));

        locate(notSign, 34.04, -118.24);
        // The row's last warehouse reply (one per bind) allows it.
        await(() -> text(row(notSign, 0), R.id.tv_loc_distance).equals("0.73MI") && canSign(notSign));
        row(notSign, 0).findViewById(R.id.ll_sign).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // A successful sign-in moves B1003 from status 4 to 5 before the pick-up page opens.
        assertEquals(5, call(MethodEnum.BLOCK_GET, "code", "B1003").getIntValue("status"));
        PickUpSummarizeActivity summary = follow(shadowOf(home).getNextStartedActivity());
        // Block row 0 is B1003's, with cage 13 and 2 parcels.
        AppCompatActivity pick = startScan(summary, 0, "13", "2");

        scan(pick, "YW130000001");
        // The tips line counts scanned over total parcels, here 1 of 2.
        await(() -> text(pick.getWindow().getDecorView(), R.id.tv_tips).endsWith("1/2"));
        // The parcel's own mark, said and shown.
        assertEquals("one", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals("1", text(pick.getWindow().getDecorView(), R.id.tv_scan_info));
        // On the gateway the scanned parcel now has status 2.
        assertEquals(2, call(MethodEnum.EXPRESS_ORDER_GET, "code", "YW130000001").getIntValue("status"));
        // Scanned again (the scanner's lower case is raised): refused.
        scan(pick, "yw130000001");
        // The lower-case repeat is treated as the same code, so it is refused as already scanned.
        assertEquals(pick.getString(R.string.pick_up_scan_tip_2), ShadowToast.getTextOfLatestToast());
        // A parcel of block 14: named with its block, reported as an exception on confirm.
        type(pick, "YW140000001");
        // The dialog content is the express-number label followed by the code, then a newline, the
        // block-number label and cage 14.
        MaterialDialog wrong = dialog();
        assertEquals(pick.getString(R.string.pick_up_abnormal_express_no) + "YW140000001\n"
                + pick.getString(R.string.pick_up_abnormal_block_no) + "14", wrong.getContentView().getText().toString());
        wrong.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> ShadowToast.showedToast(pick.getString(R.string.done_success)));
        JSONObject reported = call(MethodEnum.EXCEPTION_LIST, "expressCode", "YW140000001").getJSONArray("items").getJSONObject(0);
        assertEquals("B1003", reported.getString("blockCode"));
        // The confirmed exception is also stored locally for D1001 under B1003, exactly once.
        assertEquals(1, localExceptions("B1003", "YW140000001"));

        // The typed code has spaces around it and is in lower case; it still counts as the second
        // parcel, which completes the block.
        type(pick, " yw130000002 ");
        // The second of 2 parcels ends the pick-up, and the gateway moves B1003 to status 6.
        await(() -> call(MethodEnum.BLOCK_GET, "code", "B1003").getIntValue("status") == 6);
        await(() -> ShadowToast.showedToast(pick.getString(R.string.pick_up_finish)));
        // The screen closes after a delay, so the looper is advanced by two seconds before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pick.isFinishing());
        // The finished pick-up recounts the home badges.
        await(() -> "1".equals(badge(home, R.id.tv_not_sign).getBadgeText()));
        // With B1003 done, the sign count drops from 2 to 1 and the not-delivered count rises from
        // 1 to 2.
        assertEquals("2", badge(home, R.id.tv_not_delivery).getBadgeText());
    }

    @Test
    public void pickUpRefusesEarlyAndForeignCodesAndConfirmRemovesTheRest() throws Exception {
        DriverMainActivity home = follow(login("D1001", "Driver@123"));
        signList(home);
        Activity summary = toSummary(home);
        // Row 1 is B1004, with cage 14 and 3 parcels.
        AppCompatActivity pick = startScan(summary, 1, "14", "3");

        // A code the gateway doesn't know: no block named, reported and kept.
        scan(pick, "ZZ0001");
        MaterialDialog foreign = dialog();
        // The gateway does not know ZZ0001, so the content has only the express-number line and no
        // block line.
        assertEquals(pick.getString(R.string.pick_up_abnormal_express_no) + "ZZ0001", foreign.getContentView().getText().toString());
        foreign.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming stores the code locally under B1004, the block being scanned, and the gateway
        // lists it with the same block.
        await(() -> localExceptions("B1004", "ZZ0001") == 1);
        assertEquals("B1004", call(MethodEnum.EXCEPTION_LIST, "expressCode", "ZZ0001").getJSONArray("items").getJSONObject(0).getString("blockCode"));

        // The last parcel scanned, then confirm: the two left are removed and the block goes out.
        scan(pick, "YW140000003");
        await(() -> text(pick.getWindow().getDecorView(), R.id.tv_tips).endsWith("1/3"));
        pick.getSupportActionBar().getCustomView().findViewById(R.id.iv_delivery).performClick();
        await(() -> call(MethodEnum.BLOCK_GET, "code", "B1004").getIntValue("status") == 6);
        // Confirming with one of 3 parcels scanned gives the unscanned YW140000001 status 5, while
        // the scanned YW140000003 keeps status 2.
        assertEquals(5, call(MethodEnum.EXPRESS_ORDER_GET, "code", "YW140000001").getIntValue("status"));
        assertEquals(2, call(MethodEnum.EXPRESS_ORDER_GET, "code", "YW140000003").getIntValue("status"));
        await(() -> ShadowToast.showedToast(pick.getString(R.string.pick_up_finish)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pick.isFinishing());
        // On the block's map its one stop is the first again: tapping its marker selects it.
        DeliveryOnlineTest.mapCalls.clear();
        // The preview is opened for B1004 with cage 14, and the helper taps its last marker.
        DeliveryOnlineTest.tapLastMarker(DeliveryOnlineTest.preview(new Intent().putExtra("blockCode", "B1004").putExtra("cageNumber", "14")));
    }

    @Test
    public void scanningGoesOnAfterLeavingTheScreenAndAParcelOfABlockWithoutCageIsNamedAlone() throws Exception {
        DriverMainActivity home = follow(login("D1001", "Driver@123"));
        signList(home);
        Activity summary = toSummary(home);
        RecyclerView blocks = summary.findViewById(R.id.rv_block);
        await(() -> shows(blocks, 1, R.id.tv_block_no));
        // Row 1 is B1004, whose start-scan button opens the scan page without a block code.
        row(blocks, 1).findViewById(R.id.ll_start_scan).performClick();
        // The scan page is built through a controller instead of followed, so its lifecycle can be
        // driven below.
        ActivityController<PickUpNoBlockActivity> screen = Robolectric.buildActivity(PickUpNoBlockActivity.class, shadowOf(summary).getNextStartedActivity()).setup();
        PickUpNoBlockActivity pick = screen.get();
        // The parcels are loaded once the tips read 0 of 3.
        await(() -> text(pick.getWindow().getDecorView(), R.id.tv_tips).endsWith("0/3"));
        // The home button, then back: the camera stops and starts again, and its scans still arrive.
        screen.pause().stop().restart().start().resume();
        scan(pick, "YW140000001");
        await(() -> text(pick.getWindow().getDecorView(), R.id.tv_tips).endsWith("1/3"));

        // A parcel of a block that has no cage number yet: the dialog names the parcel alone.
        synchronized (gateway.store()) {
            // Removing cageNumber from B2001 in the store makes the gateway report that block
            // without a cage.
            OfflineSyncTest.find("blocks", "code", "B2001").remove("cageNumber");
        }
        scan(pick, "YW210000001");
        // With no cage number, the dialog shows only the express-number label and the code.
        assertEquals(pick.getString(R.string.pick_up_abnormal_express_no) + "YW210000001", dialog().getContentView().getText().toString());
    }

    @Test
    public void blockScanSpeaksAfterLeavingAndEndsWhenOneRemovalIsRefused() throws Exception {
        login("D1001", "Driver@123");
        // The block pick-up screen starts with only a block code, so it loads the cage number
        // first.
        ActivityController<PickUpActivity> screen = Robolectric.buildActivity(PickUpActivity.class, new Intent().putExtra("blockCode", "B1004")).setup();
        PickUpActivity pick = screen.get();
        View page = pick.getWindow().getDecorView();
        // The tips end with the cage number 14 once the block has loaded.
        await(() -> text(page, R.id.tv_tips).endsWith("14"));
        // Scanning the cage number itself switches the tips to the parcel count, 0 of 3.
        scan(pick, "14");
        assertTrue(text(page, R.id.tv_tips).endsWith("0/3"));
        // The home button, then back: the camera and the speech come back.
        screen.pause().stop().restart().start().resume();
        scan(pick, "YW140000002");
        await(() -> text(page, R.id.tv_tips).endsWith("1/3"));
        // The spoken text is the parcel's mark, as on the screen's scan info.
        assertEquals("two", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Confirm reloads the parcels; before the screen reads them, YW140000003 is picked up on another
        // device, so its removal is refused while YW140000001's goes through: the block still reloads.
        pick.getSupportActionBar().getCustomView().findViewById(R.id.iv_delivery).performClick();
        // The reply is in once OkHttp lets go of the call; the main looper, which would read it, is not run meanwhile.
        for (long end = System.currentTimeMillis() + 15000; !Calls.none(); Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end);
        // YW140000003 is picked up on the gateway before the app reads the reloaded parcels, so
        // the app's later removal of it is refused.
        call(MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP03", "businessCode", "YW140000003", "operationTime", System.currentTimeMillis());
        await(() -> {
            // Each poll advances the looper by one second, so queued replies and delayed finishes
            // run until the screen closes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return pick.isFinishing();
        });
        assertEquals(5, call(MethodEnum.EXPRESS_ORDER_GET, "code", "YW140000001").getIntValue("status"));
        // One removal is refused, yet the block still reaches status 6 and YW140000001 reaches
        // status 5.
        assertEquals(6, call(MethodEnum.BLOCK_GET, "code", "B1004").getIntValue("status"));
    }

    /** The sign list once its first warehouse shows its address. */
    static RecyclerView signList(DriverMainActivity home) {
        RecyclerView notSign = find(home, R.id.rv_not_sign);
        // The list is ready only when row 0 has a non-empty address; an empty list's placeholder
        // row does not count.
        await(() -> shows(notSign, 0, R.id.tv_pick_up_address));
        return notSign;
    }

    /** B1003 signed in on the gateway, the sign list refreshed, its row tapped: the warehouse's pick-up page. */
    static Activity toSummary(DriverMainActivity home) throws Exception {
        // The sign-in is made on the gateway directly, so the app's location check is never run
        // for B1003.
        call(MethodEnum.BLOCK_OPERATE_ORDER, "operationCode", "BL03", "businessCode", "B1003", "operationTime", System.currentTimeMillis());
        XRecyclerView notSign = home.findViewById(R.id.rv_not_sign);
        notSign.refresh();
        await(() -> {
            View sign = row(notSign, 0).findViewById(R.id.ll_sign);
            // Inside the wait, the sign view is tapped on every poll until an activity is started,
            // because after the refresh the row may not yet have its sign view.
            if (sign != null) sign.performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        // The started activity must be the pick-up summary; any other target fails here.
        assertEquals(PickUpSummarizeActivity.class.getName(), next.getComponent().getClassName());
        return follow(next);
    }

    /** Taps "start scanning" on a block of the pick-up page; the scan page is shown once its parcels are in. */
    static AppCompatActivity startScan(Activity summary, int index, String cage, String parcels) throws Exception {
        RecyclerView blocks = summary.findViewById(R.id.rv_block);
        // The block rows are polled until the row at index shows its block number.
        await(() -> shows(blocks, index, R.id.tv_block_no));
        assertEquals("2100 E 7th St, Los Angeles, CA 90021", text(summary.getWindow().getDecorView(), R.id.tv_park_address));
        assertEquals(cage, text(row(blocks, index), R.id.tv_block_no));
        // The parcel count is compared as the row's text, so parcels is passed as a string.
        assertEquals(parcels, text(row(blocks, index), R.id.tv_package_count));
        row(blocks, index).findViewById(R.id.ll_start_scan).performClick();
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(PickUpNoBlockActivity.class.getName(), next.getComponent().getClassName());
        AppCompatActivity pick;
        // The gateway's replies held back: a scan before the parcels are in is refused.
        synchronized (gateway.store()) {
            pick = follow(next);
            scan(pick, "YW130000001");
        }
        assertEquals(pick.getString(R.string.pick_up_scan_tip_9), ShadowToast.getTextOfLatestToast());
        // Once the lock is released, the parcels load and the tips read 0 of the given parcel
        // count.
        await(() -> text(pick.getWindow().getDecorView(), R.id.tv_tips).endsWith("0/" + parcels));
        return pick;
    }

    /** A fix from the fused location provider (Play services, which this machine lacks) reaching the sign list's callback. */
    static void locate(RecyclerView notSign, double lat, double lng) throws Exception {
        // The private locationCallback field of the sign list's adapter is reached by reflection,
        // so fixes can be delivered without Play services.
        Field callback = notSign.getAdapter().getClass().getDeclaredField("locationCallback");
        callback.setAccessible(true);
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        ((LocationCallback) callback.get(notSign.getAdapter())).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
    }

    /**
     * Reads the first adapter row's canSign flag from the adapter's private datas field; a missing
     * or null flag counts as false, and a reflection failure fails the test.
     */
    static boolean canSign(RecyclerView notSign) {
        try {
            Field datas = notSign.getAdapter().getClass().getDeclaredField("datas");
            datas.setAccessible(true);
            return Boolean.TRUE.equals(((JSONArray) datas.get(notSign.getAdapter())).getJSONObject(0).getBoolean("canSign"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Shows a QR code of the text to the scanner view, as a camera preview frame. */
    static void scan(Activity pick, String code) throws Exception {
        // The code is encoded as a 200 by 200 QR matrix.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        // Each byte is one luminance pixel in row-major order: dark modules become 0 and light
        // ones 255. For example, i = 201 reads x = 1, y = 1.
        for (int i = 0; i < frame.length; i++) frame[i] = qr.get(i % 200, i / 200) ? 0 : (byte) 255;
        ((QRCodeView) pick.findViewById(R.id.driver_scan)).onPreviewFrame(frame, 200, 200);
    }

    /** Types a code in the hand-input dialog of the title bar. */
    static void type(AppCompatActivity pick, String code) {
        // The hand-input icon opens an input dialog, which is then the latest dialog shown.
        pick.getSupportActionBar().getCustomView().findViewById(R.id.iv_scan_hand).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(code);
        input.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Waits until the latest dialog is a MaterialDialog with a content view, since result dialogs
     * appear only after a gateway reply.
     */
    static MaterialDialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Asks the gateway as the logged-in driver, through the app's own service. */
    static JSONObject call(MethodEnum method, Object... pairs) {
        // Keys and values alternate, so ("code", "B1003") gives {code=B1003}. A later duplicate
        // key overwrites the earlier one, an odd count throws an index error, and a non-String key
        // throws a cast error.
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], pairs[i + 1]);
        try {
            // The call runs synchronously with the token saved at login and returns the data part
            // of the reply. An IOException becomes an AssertionError, so callers need no throws
            // clause.
            return RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(RuntimeEnvironment.getApplication()), method.value())
                    .execute().body().getData();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the exceptions stored locally for D1001 under the given block and express codes; the
     * driver code is always D1001.
     */
    static long localExceptions(String block, String express) {
        return GreenDaoManager.getDaoSession().getExceptionExpressDao().queryBuilder().where(ExceptionExpressDao.Properties.DriverCode.eq("D1001"),
                ExceptionExpressDao.Properties.BlockCode.eq(block), ExceptionExpressDao.Properties.ExpressCode.eq(express)).count();
    }

    static View row(RecyclerView list, int position) {
        // The list is measured at exactly 1080 by 1920 and laid out, so rows for recent adapter
        // changes are bound before the lookup. Positions that do not fit on that screen come back
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Whether a row shows text in the view: an empty list's one row is the empty view. */
    static boolean shows(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // A missing row, a missing view or empty text all count as not shown.
        return row != null && row.findViewById(id) != null && text(row, id).length() > 0;
    }

    /**
     * Waits until the view exists, since fragments attach their views after the activity starts.
     */
    static <T extends View> T find(Activity activity, int id) {
        await(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /**
     * The id must name a TextView inside the parent; a missing view fails with a
     * NullPointerException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The badge that QBadgeView lays over a tab title. */
    static QBadgeView badge(Activity home, int title) {
        // The badge is read as the second child of the title's parent; the title's own container
        // holds the title first.
        return (QBadgeView) ((ViewGroup) home.findViewById(title).getParent()).getChildAt(1);
    }
}
