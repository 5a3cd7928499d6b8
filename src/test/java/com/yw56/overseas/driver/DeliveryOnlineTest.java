/*
 * Drives delivery end to end against the in-process gateway: task list, route preview, arrival,
 * code scan, and sending success or failure with photos, as driver and as fleet. Each test gets a
 * fresh gateway, WorkManager, and location and camera permissions. It logs in through the form and
 * follows each started intent to the next screen. Inputs from hardware are pushed in directly: a
 * proxy GoogleMap logs calls into mapCalls, fixes go to the detail screen's location callback, and
 * barcode frames go to the scanner view. Gateway helpers use the app's token, or a token from a
 * separate login.
 */
package com.yw56.overseas.driver;

import static com.yw56.overseas.driver.R.id.*;
import static com.yw56.overseas.driver.enums.MethodEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.*;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.*;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.internal.*;
import com.google.android.gms.maps.model.*;
import com.google.maps.android.PolyUtil;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.luck.picture.lib.config.*;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.greendao.entity.ExceptionExpress;
import com.yw56.overseas.driver.ui.activity.*;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.*;
import java.util.*;


/**
 * Delivery online. The online preview and photo screens take the extras the app gives their offline
 * twins. Play services are absent: a map records what it is given, fixes go to the screen's callback.
 */
public class DeliveryOnlineTest extends AppTest {

    /**
     * Every call on the recording proxies, stored as {method name, argument array}. It is shared
     * by every proxy made by fake(), cleared before each test, and cleared again when a test wants
     * only the calls made after a certain point.
     */
    static final List<Object[]> mapCalls = new ArrayList<>();

    @Before
    public void freshGatewayAndDevice() {
        // Restarting the gateway gives each test fresh gateway data. startGateway writes the new
        // port into gateway.url.
        stopGateway();
        startGateway();
        workManager();
        // Granted up front so the location and camera paths run. cameraScreensOpenUpToTheDevice
        // later denies the camera again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        mapCalls.clear();
    }

    @Test
    public void taskListShowsTheParcelsWithTheirStatesAndFilters() throws Exception {
        // The fleet turned down the delivered parcel's photos.
        as("fleet01", "Fleet@123", EXPRESS_OPERATE_ORDER, "operationCode", "EP16", "businessCode", "YW150000003", "reasonCode", 3);
        // Logs in as D1001 through the form, opens the first not-delivered block's preview, and
        // from it the parcel list, waiting until row 0 exists.
        var list = driverList();
        // Waiting and failed parcels go out for delivery, a delivered one to its result.
        String[] states = {"Delivering", "Delivering", "Delivered", "Failed"};
        // Rows 0 to 3 in order. Only the delivered one (i == 2) shows the result link; the other
        // three show the navigation button.
        for (int i = 0; i < states.length; i++) {
            assertTrue(text(row(list, i), tv_package_status).startsWith(states[i]));
            assertEquals(i == 2, row(list, i).findViewById(ll_next_detail).getVisibility() == View.VISIBLE);
            assertEquals(i != 2, row(list, i).findViewById(ll_order_nav).getVisibility() == View.VISIBLE);
        }
        // Position 4 has no view, so the list holds exactly four parcels.
        assertNull(row(list, 4));
        assertEquals(list.getString(R.string.delivery_photo_check_fail), text(row(list, 2), tv_check_status));
        ((android.widget.SearchView) list.findViewById(sv_package_no)).setQuery("yw150000004", false);
        // The query was typed in lower case yet matches YW150000004, so the search ignores case.
        // Submit was false, so the query only filters.
        assertEquals("Parcel No.: YW150000004", text(row(list, 0), tv_package_no));
        assertNull(row(list, 1));
        // A driver's filter keeps the parcels with turned-down photos, whatever was searched.
        ((android.widget.CheckBox) list.findViewById(cb_fail)).setChecked(true);
        // Checking the box switches the list to the parcel with turned-down photos and drops the
        // searched one.
        assertEquals("Parcel No.: YW150000003", text(row(list, 0), tv_package_no));
        assertNull(row(list, 1));
    }

    @Test
    public void previewNumbersTheStopsAndTheBlockPathIsDrawn() throws Exception {
        // B1003 signed in on another phone: its warehouse's sign row opens the pick-up summary.
        as("D1001", "Driver@123", BLOCK_OPERATE_ORDER, "operationCode", "BL03", "businessCode", "B1003");
        DriverMainActivity home = follow(login("D1001", "Driver@123"));
        var preview = preview(homeTap(home));
        // The total, not-delivered and delivered counts are joined with spaces into one string.
        assertEquals("4 2 2", text(preview, tv_order_nums) + " " + text(preview, tv_order_not_delivery) + " " + text(preview, tv_order_have_delivery));
        // Asked with showPath 0, and only the points are used. Each of the first markers the
        // preview added must sit at the matching stop, in order.
        JSONArray stops = call(BLOCK_PATH_GET, "blockCode", "B1005", "showPath", 0).getJSONArray("points");
        for (int i = 0; i < stops.size(); i++)
            assertEquals(new LatLng(stops.getJSONObject(i).getDoubleValue("lat"), stops.getJSONObject(i).getDoubleValue("lng")),
                    ((MarkerOptions) calls("addMarker").get(i)).getPosition());

        // Opens the not-signed tab, taps sign on its first row, and follows to the pick-up
        // summary. That screen's first block offers its path.
        click(home, ll_not_sign);
        tap(home, rv_not_sign, 0, ll_sign);
        Activity summary = follow(next(home));
        tap(summary, rv_block, 0, ll_show_path);
        Intent show = next(summary);
        // A copy of the intent, because show itself is retargeted below with setClass to open the
        // web twin.
        BlockPathPreview01Activity route = follow(new Intent(show));
        // Cleared so the marker and polyline counts below hold only what this route screen gave
        // its map.
        mapCalls.clear();
        route.onMapReady(fakeMap());
        // The path comes back from the gateway on another thread, so the test waits until a
        // polyline has been added.
        await(() -> !calls("addPolyline").isEmpty());
        // Same block as the route screen, this time with showPath 1, so the reply also carries the
        // encoded lines.
        JSONObject path = call(BLOCK_PATH_GET, "blockCode", show.getStringExtra("blockCode"), "showPath", 1);
        String line = path.getJSONArray("lines").getJSONObject(0).getString("path");
        assertEquals(path.getJSONArray("points").size(), calls("addMarker").size());
        // The polyline's points must be exactly the decoded form of the first line's encoded path.
        assertEquals(PolyUtil.decode(line), ((PolylineOptions) calls("addPolyline").get(0)).getPoints());

        // The web twin, same extras: its page, then initPath with the path and the stops, warehouse added.
        WebView page = follow(show.setClass(summary, BlockPathPreviewActivity.class)).findViewById(map);
        assertEquals("file:///android_asset/map/index.html", shadowOf(page).getLastLoadedUrl());
        await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The script gets the encoded path as a JSON string literal, then the stops as a JSON
        // string that holds escaped JSON.
        assertTrue(js.startsWith("javascript:initPath(" + JSONObject.toJSONString(line) + ",\"{\\\"points\\\":[{"));
        // Splitting on arrangeSort gives one more piece than there are occurrences. For example, 4
        // stops plus the warehouse give 5 occurrences and 6 pieces, and 6 - 1 = 4 + 1.
        assertEquals(path.getJSONArray("points").size() + 1, js.split("arrangeSort").length - 1);
    }

    /** B1005's pick-up reported a parcel of another block, kept on the phone: a delivery starts once it is back. */
    @Test
    public void previewStartsADeliveryOnceTheReportedParcelIsBack() throws Exception {
        DriverMainActivity home = follow(login("D1001", "Driver@123"));
        // A local exception record for D1001 in block B1005, naming a parcel of another block. The
        // preview checks it before a delivery starts.
        GreenDaoManager.getDaoSession().getExceptionExpressDao().insert(new ExceptionExpress(null, "D1001", "B1005", "YW210000002"));
        var preview = preview(homeTap(home));
        // Remembered so the test can tell that the tap opened a new dialog.
        Object before = ShadowDialog.getLatestDialog();
        tap(preview, rv_orders, 0, ll_order_nav);
        MaterialDialog first = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, first);
        first.getActionButton(DialogAction.POSITIVE).performClick();
        // Still out at the warehouse: asked again.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog d && d != first && d.isShowing());
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        // While the parcel is out, no screen was started.
        assertNull(next(preview));
        // Back now: confirmed again, the parcel's delivery opens.
        call(EXPRESS_OPERATE_ORDER, "operationCode", "EP09", "businessCode", "YW210000002", "reasonCode", "1");
        again.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(DeliveryDetailActivity.class.getName(), type(next(preview)));
        // Once the delivery starts, the gateway's latest operation for the first parcel is EP04,
        // and the local exception records are gone.
        assertEquals("EP04", last("YW150000001").getString("operationCode"));
        assertEquals(0, GreenDaoManager.getDaoSession().getExceptionExpressDao().count());
    }

    /** Recreated (turned, say), the map keeps its cards and one marker per stop when a result comes in. */
    @Test
    public void recreatedPreviewRedrawsInPlaceOnAResult() throws Exception {
        // Built through a controller instead of follow so the same activity can be recreated
        // later. The intent is the home's tap, retargeted at the online preview.
        var screen = Robolectric.buildActivity(DeliveryPreviewActivity.class,
                homeTap(follow(login("D1001", "Driver@123"))).setClass(RuntimeEnvironment.getApplication(), DeliveryPreviewActivity.class)).setup();
        screen.get().onMapReady(fakeMap());
        await(() -> ((RecyclerView) screen.get().findViewById(rv_orders)).getAdapter() != null);
        // recreate() destroys the activity and rebuilds it from saved state. The new instance
        // needs its own map, given on the next line.
        DeliveryPreviewActivity preview = screen.recreate().get();
        preview.onMapReady(fakeMap());
        RecyclerView.Adapter<?> cards = ((RecyclerView) preview.findViewById(rv_orders)).getAdapter();
        // The first stop's card, then "Recipient refused".
        tap(preview, rv_orders, 0, ll_order_nav);
        await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        DeliveryDetailActivity detail = follow(next(preview));
        // The detail screen's map callback is invoked by hand, since no real map would ever call
        // it.
        detail.onMapReady(fakeMap());
        var success = toSuccess(detail);
        click(success, tv_right);
        Activity fail = follow(next(success));
        // Row 3 of the reasons list is the reason that needs no photos, so the photo button sends
        // the failure at once.
        tap(fail, rv_abnormal, 3, ll_check);
        click(fail, ll_photo);
        await(fail::isFinishing);
        // The counts after the failure: four in total, one not delivered, three delivered.
        assertEquals("4 1 3", text(preview, tv_order_nums) + " " + text(preview, tv_order_not_delivery) + " " + text(preview, tv_order_have_delivery));
        // The same adapter object, so the result updated the existing cards instead of installing
        // a new list.
        assertSame(cards, ((RecyclerView) preview.findViewById(rv_orders)).getAdapter());
        // Reads the private markers field by reflection. Four markers, one per stop, so the redraw
        // added no duplicates.
        assertEquals(4, ((List<?>) OfflineSyncTest.get(DeliveryPreviewActivity.class, preview, "markers")).size());
    }

    @Test
    public void arrivalNeedsAFixWithinTheMileRuleAndOnlyTheParcelsCodeGoesOn() throws Exception {
        // Opening the first parcel's detail already leaves EP04 as its latest operation on the
        // gateway.
        var detail = detail(driverList(), 0);
        assertEquals("EP04", last("YW150000001").getString("operationCode"));
        assertEquals("Ava Green", text(detail, tv_package_name));
        assertEquals("1000 Vin Scully Ave, Los Angeles, CA", text(detail, tv_package_address));
        // The parcel's destination, read from the JSON data extra that the list passed to the
        // detail screen.
        JSONObject to = JSONObject.parseObject(detail.getIntent().getStringExtra("data")).getJSONObject("odPoint");
        // No fix yet, then one about 0.74 mi east: refused. About 0.63 mi east: the parcel check opens.
        click(detail, ll_reach);
        toasted(detail, R.string.no_reach_correct_location);
        // Only the longitude moves, east of the destination. A shift of 0.013 degrees is refused
        // and 0.011 is accepted, so the distance rule lies between the two.
        fix(detail, to.getDoubleValue("lat"), to.getDoubleValue("lng") + 0.013);
        click(detail, ll_reach);
        assertNull(next(detail));
        fix(detail, to.getDoubleValue("lat"), to.getDoubleValue("lng") + 0.011);
        click(detail, ll_reach);
        Intent check = next(detail);
        // The check screen's intent carries the last fix reported, not the parcel's own point.
        assertEquals(to.getDoubleValue("lng") + 0.011, check.getDoubleExtra("lng", 0), 1e-9);
        var screen = Robolectric.buildActivity(DeliveryVerifyActivity.class, check).setup();
        Activity verify = screen.get();
        // The home button, then back: the camera stops and starts again, and its scans still arrive.
        screen.pause().stop().restart().start().resume();
        // Another parcel's code is refused: nothing starts, and the scan line shows the error tip.
        scan(verify, "YW150000002");
        assertNull(next(verify));
        assertEquals(verify.getString(R.string.delivery_detail_verify_error_tip), text(verify, tv_scan_info));
        // The parcel's own code in lower case is accepted. The verify screen finishes and starts
        // the success screen.
        scan(verify, "yw150000001");
        assertTrue(verify.isFinishing());
        assertEquals(DeliverySuccessActivity.class.getName(), type(next(verify)));

        // Typed, from the title's "send photos again": trimmed and upper-cased.
        click(detail, tv_right);
        Activity typed = follow(next(detail));
        click(typed, tv_right);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(" yw150000001 ");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the dialog callback's posted work before the started intent is read.
        idle();
        assertEquals(DeliverySuccessActivity.class.getName(), type(next(typed)));
    }

    @Test
    public void successOnlineSendsUploadedPodPhotosAndTheGatewayShowsItDelivered() throws Exception {
        var list = driverList();
        var detail = detail(list, 0);
        var success = toSuccess(detail);
        // With no place picked, the photo button only shows a toast.
        click(success, ll_photo);
        toasted(success, R.string.no_select_success_tip);
        var photos = podScreen(success, 1);
        // The front door's photo is asked for, the house number's isn't.
        click(photos, ll_done);
        toasted(photos, R.string.no_upload_photo_tip);
        // No gateway while the photo goes up: the slot stays empty.
        String gatewayUrl = System.getProperty("gateway.url");
        // A loopback port where nothing is expected to listen, so the upload fails. The saved URL
        // is put back right after.
        System.setProperty("gateway.url", "http://127.0.0.1:1/");
        grid(photos, 0).performClick();
        pick(photos, ll_photo);
        await(() -> photos.getString(R.string.delivery_photo_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        // addPhoto treats this delete icon as the sign of a filled slot, so it must stay hidden
        // after the failed upload.
        assertFalse(grid(photos, 0).findViewById(iv_del).isShown());
        System.setProperty("gateway.url", gatewayUrl);

        File uploaded = addPhoto(photos, 0, ll_photo);
        click(photos, ll_done);
        await(photos::isFinishing);
        JSONObject done = last("YW150000001");
        // Operation and reason codes of the latest operation, joined with a space.
        assertEquals("EP07 2", done.getString("operationCode") + " " + done.getString("reasonCode"));
        assertEquals(1, done.getJSONArray("attachments").size());
        JSONObject pod = done.getJSONArray("attachments").getJSONObject(0);
        assertEquals("Parcel at front door", pod.getString("title"));
        // The attachment's photo code is the uploaded file's name without the .png suffix.
        assertEquals(uploaded.getName(), pod.getJSONArray("photoes").getJSONObject(0).getString("code") + ".png");
        // The bytes the gateway serves under that name must equal the compressed file's bytes.
        assertArrayEquals(java.nio.file.Files.readAllBytes(uploaded.toPath()), photo(uploaded.getName()));
        assertEquals(3, express("YW150000001").getIntValue("status"));
        // The parcel's detail closes; the list, still open, shows it delivered.
        assertTrue(detail.isFinishing());
        // The list is still open and reread, and its first row now starts with Delivered.
        assertTrue(text(row(list, 0), tv_package_status).startsWith("Delivered"));
    }

    @Test
    public void failureOnlineSendsTheReasonWithPhotosWhereItAsks() throws Exception {
        var list = driverList();
        var detail = detail(list, 1);
        // The destination's latitude. toSuccess reports exactly this point as the fix, so the sent
        // failure can be matched against it.
        double lat = JSONObject.parseObject(detail.getIntent().getStringExtra("data")).getJSONObject("odPoint").getDoubleValue("lat");
        var success = toSuccess(detail);
        click(success, tv_right);
        Activity fail = follow(next(success));
        click(fail, ll_photo);
        toasted(fail, R.string.no_select_fail_tip);
        // "No one home" asks for the front door and the house number: one taken, one picked.
        tap(fail, rv_abnormal, 2, ll_check);
        click(fail, ll_photo);
        // The reasons screen starts the offline photo screen. Its intent, with the same extras, is
        // retargeted at the online one.
        Intent twin = next(fail);
        assertEquals(DeliveryFailPhotoLocalActivity.class.getName(), type(twin));
        DeliveryFailPhotoActivity photos = follow(twin.setClass(fail, DeliveryFailPhotoActivity.class));
        // Row 0 is filled through the sheet's camera choice. Finishing with only one of the two
        // rows filled is refused with a toast.
        addPhoto(photos, 0, ll_camera);
        click(photos, ll_done);
        toasted(photos, R.string.no_upload_photo_tip);
        addPhoto(photos, 1, ll_photo);
        click(photos, ll_done);
        await(photos::isFinishing);
        JSONObject sent = last("YW150000002");
        assertEquals("EP08 03", sent.getString("operationCode") + " " + sent.getString("reasonCode"));
        JSONArray titles = sent.getJSONArray("attachments");
        // The attachments keep the order of the photos the reason asks for.
        assertEquals("Front door House number", titles.getJSONObject(0).getString("title") + " " + titles.getJSONObject(1).getString("title"));
        assertEquals(4, express("YW150000002").getIntValue("status"));
        // Both ways the failure carries the fix the success screen was given.
        assertEquals(lat, JSONObject.parseObject(sent.getString("extendInfos")).getDoubleValue("lat"), 1e-9);

        // "Recipient refused" asks for none: sent from the reasons screen itself.
        tap(fail, rv_abnormal, 3, ll_check);
        click(fail, ll_photo);
        await(fail::isFinishing);
        // The latest operation now carries reason 04 and the same fix latitude.
        assertEquals("04", last("YW150000002").getString("reasonCode"));
        assertEquals(lat, JSONObject.parseObject(last("YW150000002").getString("extendInfos")).getDoubleValue("lat"), 1e-9);
        assertEquals(Activity.RESULT_OK, shadowOf(fail).getResultCode());
        assertTrue(text(row(list, 1), tv_package_status).startsWith("Failed"));
    }

    @Test
    public void driverReplacesTheResultPhoto() throws Exception {
        // Recorded with a single photo coded old, so the result screen has an existing photo to
        // replace.
        delivered("YW150000001");
        var list = driverList();
        var result = result(list, 0);
        assertTrue(result.findViewById(ll_driver_action).isShown());
        assertFalse(result.findViewById(ll_fleet_action).isShown());
        // The photo row fills only after the result screen loads its data, so the test waits
        // before checking it.
        await(() -> row(result, rv_photo, 0, rl_result_photo) != null);
        assertTrue(row(result, rv_photo, 0, rl_result_photo).isShown());
        // Deleting the only photo leaves the row empty, so the first modify attempt below is
        // refused with a toast.
        tap(result, rv_photo, 0, iv_del);
        as("D1001", "Driver@123", EXPRESS_OPERATE_ORDER, "operationCode", "EP08", "businessCode", "YW150000002", "reasonCode", "04");
        click(result, ll_modify_result);
        toasted(result, R.string.no_upload_photo_tip);
        File uploaded = addPhoto(result, 0, ll_photo);
        click(result, ll_modify_result);
        await(result::isFinishing);
        JSONObject changed = last("YW150000001");
        assertEquals("EP14", changed.getString("operationCode"));
        assertEquals(uploaded.getName(), changed.getJSONArray("attachments").getJSONObject(0).getJSONArray("photoes").getJSONObject(0).getString("code") + ".png");
        assertEquals(1, express("YW150000001").getIntValue("photoCheckStatus"));
        // The list, reloaded for the changed photos (with a failure sent meanwhile from another phone), still opens the
        // next parcel under its cage and mark.
        await(() -> text(row(list, 1), tv_package_status).startsWith("Failed"));
        // The next parcel's detail still shows its sequence as 15-2.
        assertEquals("15-2", text(detail(list, 1), tv_package_sequence));
    }

    /** The camera screens open and run up to the camera device, which this machine lacks. */
    @Test
    public void cameraScreensOpenUpToTheDevice() {
        // With no camera device, neither camera screen finishes when it starts.
        assertFalse(follow(new Intent(RuntimeEnvironment.getApplication(), Camera01Activity.class)).isFinishing());
        assertFalse(follow(new Intent(RuntimeEnvironment.getApplication(), TakePodActivity.class)).isFinishing());
        // Camera access refused: the POD camera's shutter, lens switch and flash do nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity pod = follow(new Intent(RuntimeEnvironment.getApplication(), TakePodActivity.class));
        for (int button : new int[]{iv_take_photo, iv_camera_switch, iv_camera_light}) click(pod, button);
        // With camera access denied, the shutter is still clickable after all three buttons were
        // clicked.
        assertTrue(pod.findViewById(iv_take_photo).isClickable());
    }

    @Test
    public void fleetOnlyChecksTheResultPhotos() throws Exception {
        delivered("YW150000001");
        // Sent from another phone without the two photos "No one home" asks for.
        as("D1001", "Driver@123", EXPRESS_OPERATE_ORDER, "operationCode", "EP08", "businessCode", "YW150000002", "reasonCode", "03");
        Activity home = follow(login("fleet01", "Fleet@123"));
        click(home, ll_history_task);
        Activity history = follow(next(home));
        // The test waits until the history's first row shows sequence 15, then opens it.
        await(() -> "15".equals(text(item(history, rv_history_orders, 0), tv_package_sequence)));
        item(history, rv_history_orders, 0).performClick();
        // The history row opens a preview, and the preview's right title button opens the parcel
        // list.
        var list = list(preview(next(history)));
        var failed = result(list, 1);
        await(() -> text(failed, tv_delivery_reason).endsWith("No one home"));
        // The second photo row is titled House number and shows no result photo, because the
        // failure was sent without one.
        assertEquals("House number", text(item(failed, rv_photo, 1), tv_photo_tips));
        assertFalse(row(failed, rv_photo, 1, rl_result_photo).isShown());
        assertEquals(list.getString(R.string.delivery_photo_wait_check), text(row(list, 0), tv_check_status));
        var result = result(list, 0);
        assertTrue(result.findViewById(ll_fleet_action).isShown());
        assertFalse(result.findViewById(ll_driver_action).isShown());
        await(() -> text(result, tv_delivery_reason).endsWith("Front door"));
        click(result, ll_photo_check);
        // Checking with no result chosen only shows a toast. The fail radio button is then chosen
        // and the check is sent.
        toasted(result, R.string.delivery_select_check_result);
        click(result, rb_check_fail);
        click(result, ll_photo_check);
        await(result::isFinishing);
        assertEquals("EP16", last("YW150000001").getString("operationCode"));
        assertEquals(3, express("YW150000001").getIntValue("photoCheckStatus"));
    }

    /** A failure whose photos the gateway no longer has still opens, its rows and preview showing the placeholder. */
    @Test
    public void fleetOpensAFailureWhosePhotosAreGone() throws Exception {
        // The attachment codes gone1 and gone2 name photos the gateway has no file for.
        as("D1001", "Driver@123", EXPRESS_OPERATE_ORDER, "operationCode", "EP08", "businessCode", "YW150000002", "reasonCode", "03",
                "attachments", JSONArray.parseArray("[{\"title\":\"Front door\",\"photoes\":[{\"code\":\"gone1\"}]},"
                        + "{\"title\":\"House number\",\"photoes\":[{\"code\":\"gone2\"}]}]"));
        Activity home = follow(login("fleet01", "Fleet@123"));
        click(home, ll_history_task);
        Activity history = follow(next(home));
        await(() -> "15".equals(text(item(history, rv_history_orders, 0), tv_package_sequence)));
        item(history, rv_history_orders, 0).performClick();
        var result = result(list(preview(next(history))), 1);
        // Both the reason and the second photo row must be present before the first photo is
        // tapped.
        await(() -> text(result, tv_delivery_reason).endsWith("No one home") && row(result, rv_photo, 1, rl_result_photo) != null);
        tap(result, rv_photo, 0, iv_result_photo);
        // Waits for the image request the tap started to come back, so the dialog check below sees
        // its outcome.
        awaitCalls();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both photo rows are still shown after the failed load, and the screen stays open.
        assertTrue(row(result, rv_photo, 0, rl_result_photo).isShown() && row(result, rv_photo, 1, rl_result_photo).isShown());
        assertFalse(result.isFinishing());
    }

    // ---------------------------------------------------------------- the way there

    /** The home's not-delivered block tapped: the intent for its offline preview. */
    static Intent homeTap(DriverMainActivity home) {
        click(home, ll_not_delivery);
        tap(home, rv_not_delivery, 0, ll_delivery);
        Intent tap = next(home);
        // The home opens the offline preview. Callers retarget the intent at the online preview
        // with the same extras.
        assertEquals(DeliveryPreviewLocalActivity.class.getName(), type(tap));
        return tap;
    }

    static DeliveryPreviewActivity preview(Intent block) {
        DeliveryPreviewActivity preview = follow(block.setClass(RuntimeEnvironment.getApplication(), DeliveryPreviewActivity.class));
        // The map callback is invoked by hand with the recording map. The adapter appears once the
        // block's orders have loaded.
        preview.onMapReady(fakeMap());
        await(() -> ((RecyclerView) preview.findViewById(rv_orders)).getAdapter() != null);
        return preview;
    }

    static DeliveryPreviewListActivity list(DeliveryPreviewActivity preview) {
        click(preview, tv_right);
        DeliveryPreviewListActivity list = follow(next(preview));
        // The list loads from the gateway, so the test waits until the first row is laid out.
        await(() -> row(list, 0) != null);
        return list;
    }

    static DeliveryPreviewListActivity driverList() {
        return list(preview(homeTap(follow(login("D1001", "Driver@123")))));
    }

    static DeliveryDetailActivity detail(Activity list, int position) {
        // The row's navigation button. The detail screen opens only after work off the main
        // thread, so the test waits for its intent.
        row(list, position).findViewById(ll_order_nav).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        DeliveryDetailActivity detail = follow(next(list));
        detail.onMapReady(fakeMap());
        return detail;
    }

    static DeliveryResultDetailActivity result(Activity list, int position) {
        // The row's result link opens the result detail screen directly, so no wait is needed.
        row(list, position).findViewById(ll_next_detail).performClick();
        return follow(next(list));
    }

    static DeliverySuccessActivity toSuccess(DeliveryDetailActivity detail) throws Exception {
        JSONObject parcel = JSONObject.parseObject(detail.getIntent().getStringExtra("data"));
        // The fix is exactly at the parcel's destination, so the arrival check always passes.
        fix(detail, parcel.getJSONObject("odPoint").getDoubleValue("lat"), parcel.getJSONObject("odPoint").getDoubleValue("lng"));
        click(detail, ll_reach);
        Activity verify = follow(next(detail));
        // Scanning the parcel's own code finishes the verify screen and starts the success screen,
        // which is followed.
        scan(verify, parcel.getString("code"));
        return follow(next(verify));
    }

    /** A place picked: the app opens the offline POD screen; the online one takes its bundle. */
    static DeliverySuccessPhotoActivity podScreen(DeliverySuccessActivity success, int place) throws Exception {
        // Picks the place at that position of the places list, then presses the photo button.
        tap(success, rv_places, place, ll_check);
        click(success, ll_photo);
        Intent twin = next(success);
        assertEquals(DeliverySuccessPhotoLocalActivity.class.getName(), type(twin));
        return follow(twin.setClass(success, DeliverySuccessPhotoActivity.class));
    }

    /** A tap on the marker that the preview tagged with the highest sort. */
    static void tapLastMarker(DeliveryPreviewActivity preview) {
        // A tag is the Integer wrapped in an ObjectWrapper as the only argument of a recorded
        // call. The largest wins, and 0 stays when none was seen.
        int sort = 0;
        for (Object[] call : mapCalls)
            if (call[1] instanceof Object[] a && a.length == 1 && a[0] instanceof ObjectWrapper && ObjectWrapper.unwrap((IObjectWrapper) a[0]) instanceof Integer tag)
                sort = Math.max(sort, tag);
        preview.onMarkerClick(marker(sort));
    }

    /** A marker of the map (drawn by Play services, absent here) that carries the tag the screen gave it. */
    static Marker marker(Object tag) {
        // A dynamic proxy of zzx. Methods returning IObjectWrapper get the wrapped tag, boolean
        // methods get false, and all others get null.
        return new Marker((com.google.android.gms.internal.maps.zzx) Proxy.newProxyInstance(Marker.class.getClassLoader(),
                new Class<?>[]{com.google.android.gms.internal.maps.zzx.class}, (proxy, method, args) -> method.getReturnType() == IObjectWrapper.class
                        ? ObjectWrapper.wrap(tag) : method.getReturnType() == boolean.class ? false : null));
    }

    static void fix(DeliveryDetailActivity detail, double lat, double lng) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // locationCallback is private. The fix is handed to it as a LocationResult holding this
        // one location.
        Field callback = DeliveryDetailActivity.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(detail)).onLocationResult(LocationResult.create(List.of(location)));
    }

    static void scan(Activity verify, String code) throws Exception {
        // Encodes the code as a 400 by 80 CODE_128 bar matrix, to be laid out as one byte per
        // pixel.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 400, 80);
        int w = bars.getWidth();
        byte[] frame = new byte[w * bars.getHeight()];
        // Row-major order: i % w is the column and i / w the row. With w = 400, i = 401 is column
        // 1 of row 1. Bars become 0 and white becomes 255.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) (bars.get(i % w, i / w) ? 0 : 255);
        ((cn.bingoogolapple.qrcode.zbar.ZBarView) verify.findViewById(delivery_verify_scan)).onPreviewFrame(frame, w, bars.getHeight());
        // The frame goes straight to the scanner view. idle() then runs whatever that posted to
        // the main looper.
        idle();
    }

    /** Add cell, the sheet's choice, the picker's image: the compressed file, once uploaded. */
    static File addPhoto(Activity screen, int row, int choice) throws Exception {
        grid(screen, row).performClick();
        File compressed = pick(screen, choice);
        // The delete icon appears once the upload is done and the slot holds the photo.
        await(() -> grid(screen, row).findViewById(iv_del).isShown());
        return compressed;
    }

    /** The picker's answer: an image through the screen's compress engine and result listener. */
    static File pick(Activity screen, int choice) throws Exception {
        // The picker ignores an open within 600 ms of the last one, and its clock stands still here.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last click far in the past, while any difference from
        // the current time stays within long range.
        last.setLong(null, Long.MIN_VALUE / 2);
        File image = File.createTempFile("pod", ".png");
        // A black 64 by 48 PNG in a temp file is the image handed back as picked.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        // The sheet's button for the chosen source, gallery or camera.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
        // The gallery is the picker's own screen; the camera (none here) is asked for from a fragment.
        next(screen);
        // The picker's current config holds the engine and listener the screen set up before
        // opening it.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        String[] compressed = new String[1];
        // Runs the app's own compress engine on the image. Its callback supplies the compressed
        // path, which may arrive on another thread.
        config.compressFileEngine.onStartCompress(screen, new ArrayList<>(List.of(Uri.fromFile(image))), (source, path) -> compressed[0] = path);
        await(() -> compressed[0] != null);
        LocalMedia media = LocalMedia.generateLocalMedia(screen, image.getAbsolutePath());
        media.setCompressPath(compressed[0]);
        // The app's result listener then gets the media with that compressed path, as a real pick
        // would deliver it.
        config.onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        idle();
        return new File(compressed[0]);
    }

    // ---------------------------------------------------------------- the gateway's side

    static void delivered(String parcel) throws Exception {
        // A delivery success with one attachment photo coded old, recorded from a separate login.
        as("D1001", "Driver@123", EXPRESS_OPERATE_ORDER, "operationCode", "EP07", "businessCode", parcel, "reasonCode", "2",
                "attachments", JSONArray.parseArray("[{\"title\":\"Parcel at front door\",\"photoes\":[{\"code\":\"old\"}]}]"));
    }

    static JSONObject express(String code) throws Exception {
        return call(EXPRESS_ORDER_GET, "code", code);
    }

    static JSONObject last(String code) throws Exception {
        JSONArray items = call(EXPRESS_OPERATE_LIST, "businessCode", code).getJSONArray("items");
        // The last item of the operation list is taken as the latest operation. An empty list
        // would make the index -1.
        return items.getJSONObject(items.size() - 1);
    }

    static JSONObject call(MethodEnum method, Object... pairs) throws Exception {
        // Uses the token the app stored at login, so calls act as the signed-in account.
        return call(AppUtils.getToken(RuntimeEnvironment.getApplication()), method, pairs);
    }

    /** A call from another device signed in as the account. */
    static JSONObject as(String account, String password, MethodEnum method, Object... pairs) throws Exception {
        // A synchronous Retrofit login yields a second token for the same account.
        return call(RetroFactory.getApiService().login(new HashMap<>(Map.of("username", account, "password", password)))
                .execute().body().getData().getToken(), method, pairs);
    }

    static JSONObject call(String token, MethodEnum method, Object... pairs) throws Exception {
        // operationTime is the current time in milliseconds. pairs alternate key and value, and a
        // later key overwrites an earlier one, operationTime included. An odd count throws at
        // pairs[i + 1].
        Map<String, Object> params = new HashMap<>(Map.of("operationTime", System.currentTimeMillis()));
        for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], pairs[i + 1]);
        // method.value() selects the gateway operation. Only the reply's data object is returned.
        return RetroFactory.getApiService().apiGateway(params, token, method.value()).execute().body().getData();
    }

    static byte[] photo(String fileName) throws Exception {
        // The raw bytes of a stored photo, fetched by file name with the app's token.
        return RetroFactory.getApiService().loadImage(fileName, AppUtils.getToken(RuntimeEnvironment.getApplication())).execute().body().bytes();
    }

    // ---------------------------------------------------------------- screens and the map

    static View row(Activity list, int position) {
        // Rows of the driver order list. Returns null when that position has no laid-out view.
        return item(list, rv_driver_orders, position);
    }

    static void tap(Activity screen, int list, int position, int id) {
        await(() -> row(screen, list, position, id) != null);
        row(screen, list, position, id).performClick();
    }

    static View row(Activity screen, int list, int position, int id) {
        View item = item(screen, list, position);
        // A missing row yields null instead of throwing, so tap and await can keep polling.
        return item == null ? null : item.findViewById(id);
    }

    /** A list's row, laid out at a phone's size (the test screen is small); null until shown. */
    static View item(Activity screen, int list, int position) {
        // Runs pending main-looper work first, so adapter updates land before the list is laid
        // out.
        idle();
        return laidOut(screen.findViewById(list), 1920, position);
    }

    static View grid(Activity screen, int row) {
        // The photo grid inside a photo row, laid out 600 pixels high. Position 0 is the cell that
        // adds a photo.
        return laidOut((RecyclerView) row(screen, rv_photo, row, rv_photos), 600, 0);
    }

    static View laidOut(RecyclerView list, int height, int position) {
        // With no list or no layout manager yet, the row counts as not shown.
        if (list == null || list.getLayoutManager() == null) return null;
        // Forces a measure and layout at 1080 wide and the given height, so the layout manager
        // binds the rows that fit. findViewByPosition gives null for rows outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        TextView view = parent == null ? null : parent.findViewById(id);
        // A missing view reads as an empty string, so polls on text don't throw before a screen
        // fills.
        return view == null ? "" : view.getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static Intent next(Activity screen) {
        // Removes the intent it returns, so each call yields the following started activity, or
        // null when none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String type(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static void toasted(Activity screen, int text) {
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Object> calls(String name) {
        List<Object> args = new ArrayList<>();
        // The first argument of each recorded call with that method name, in call order.
        for (Object[] call : mapCalls) if (call[0].equals(name)) args.add(((Object[]) call[1])[0]);
        return args;
    }

    /** A GoogleMap whose service side (Play services, absent here) records what the app hands it. */
    static GoogleMap fakeMap() {
        // Both static factories get recording proxies before the map is built, so descriptors and
        // camera updates made for the map come from proxies too.
        BitmapDescriptorFactory.zza((zzi) fake(zzi.class));
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) fake(ICameraUpdateFactoryDelegate.class));
        return new GoogleMap((IGoogleMapDelegate) fake(IGoogleMapDelegate.class));
    }

    static Object fake(Class<?> type) {
        // Every method call is logged with its arguments. An interface return type gets another
        // recording proxy, so calls on returned objects are logged as well.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            mapCalls.add(new Object[]{method.getName(), args});
            Class<?> r = method.getReturnType();
            if (r.isInterface()) return fake(r);
            // A primitive return gives that type's default, read from a one-element array (0, or
            // false for boolean). Void and object returns give null.
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }
}
