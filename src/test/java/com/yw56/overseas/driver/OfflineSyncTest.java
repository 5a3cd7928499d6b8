/*
 * Drives the driver app end to end under Robolectric against an in-process gateway, checking that
 * delivery results recorded on the phone without a validated network are kept as local greenDAO
 * rows and reach the gateway through WorkManager once a validated network returns. Each test logs
 * in, walks real screens by clicking their views, and opens the next screen from the intent the
 * current one started. The walk passes through the delivering tab, the block's offline map, the
 * parcel list, result and photo screens, statistics and the wait list. The helpers track open
 * screens in a shared list so finishing ones are torn down in order. Assertions read both the
 * phone's database and the gateway's stored JSON, and most waits poll WorkManager's unique works
 * by name until they finish.
 */
package com.yw56.overseas.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.gen.DaoSession;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.service.LocationService;
import com.yw56.overseas.driver.ui.activity.DeliveryPreviewLocalActivity;
import com.yw56.overseas.driver.ui.activity.DeliveryVerifyActivity;
import com.yw56.overseas.driver.ui.activity.DriverMainActivity;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.SpUtils;

import gateway.GatewayStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/** Delivery offline and its sync, from D1001's login (B1005 delivering: P1, P2 waiting, YW150000003 delivered, 4 failed). */
public class OfflineSyncTest extends AppTest {

    /**
     * Waybills of the block's two waiting parcels; the tests deliver or fail these and read their
     * local and gateway state.
     */
    static final String P1 = "YW150000001", P2 = "YW150000002";
    /**
     * Controllers of every screen started by open, kept so close can pause, stop and destroy the
     * ones that finish.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The logged-in home screen, set at the start of each flow; tapBlock, person and the location
     * test's SpUtils calls all use it.
     */
    DriverMainActivity home;

    /** What the manifest's InitializationProvider does on a phone (Robolectric installs no providers), with the process
     * name Android gives (else WorkManager runs nothing): fresh static WorkManager and trackers, a validated network. */
    @Before
    public void setUp() throws Exception {
        // Runs before every test so no WorkManager singleton, tracker or network state carries
        // over from an earlier test.
        startWorkManager();
    }

    /**
     * Clears WorkManager's statics before initialize because a default instance left by an earlier
     * test would otherwise stay in place. The order matters: the gateway and permissions come
     * first, then the process name and a validated network, and only then the new instance is
     * built.
     */
    static void startWorkManager() throws Exception {
        stopGateway();
        startGateway();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so the location service and the camera path never
        // stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Robolectric leaves the process name unset; making it equal to the package name marks
        // this as the app's main process.
        app.getApplicationInfo().processName = app.getPackageName();
        // Starts connected, so works enqueued during login and the block pull can run at once.
        network(true);
        set(WorkManagerImpl.class, "sDefaultInstance", null);
        // Together with the cleared default instance and trackers, this leaves initialize nothing
        // stale to reuse.
        WorkManagerImpl.setDelegate(null);
        Trackers.setInstance(null);
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    /**
     * Full offline round: two results recorded with no validated network, uploaded once it
     * returns, then the block ended and its local rows removed.
     */
    @Test
    public void offlineResultsReachTheGatewayOnceConnectedAndTheBlockEnds() throws Exception {
        // The block is pulled while still connected, and the network drops only afterwards, so the
        // results below stay on the phone.
        AppCompatActivity list = offlineList();
        network(false);
        deliver(list, 0, P1, true);
        deliver(list, 1, P2, false);
        // The phone's orders already carry the success and failure statuses, 3 and 4.
        assertEquals(3, order(P1).getStatus());
        assertEquals(4, order(P2).getStatus());
        // The gateway still shows P1 at status 2, so nothing has gone out yet.
        assertEquals(2, i(parcel(P1), "status"));
        // Done on the phone, the block's row opens its statistics, whose count opens the wait list.
        Activity stats = tapBlock();
        // Six local timeline and POD rows from the two results are waiting, and the statistics
        // label ends with that count.
        assertTrue(text(stats).endsWith(" 6"));
        PieChart chart = stats.findViewById(R.id.pieChart);
        // Builds one string from the chart's center text, a space, and the slice values, so a
        // single assertion checks the total and each slice.
        assertEquals("4 [2.0, 0.0, 2.0]", chart.getCenterText() + " " + chart.getData().getDataSet().getEntries().stream().map(PieEntry::getValue).collect(Collectors.toList()));
        XRecyclerView waiting = waitList(stats);
        // The wait list holds one item per pending row, the same six.
        assertEquals(6, waiting.getAdapter().getItemCount());

        network(true);
        // Waits until both sync works for the block have finished and no row is left with status
        // 0.
        await(() -> done("sync-timelineB1005") && done("sync-podB1005") && pending() == 0);
        assertEquals(3, i(parcel(P1), "status"));
        assertEquals(4, i(parcel(P2), "status"));
        // Each parcel's gateway timeline gained exactly one operation after the existing one.
        assertEquals("[EP04, EP07]", ops(P1).toString());
        assertEquals("[EP04, EP08]", ops(P2).toString());
        assertTrue(timeline(P2).get(1).get("attachments").toString().contains("\"title\":\"Address\""));
        Map<?, ?> files = (Map<?, ?>) stored("files");
        // Reads the code of the first photo of the first attachment on P1's second gateway
        // timeline entry; the gateway stores uploaded files under that code plus ".png".
        String photo = timeline(P1).get(1).getAsJsonArray("attachments").get(0).getAsJsonObject().getAsJsonArray("photoes").get(0).getAsJsonObject().get("code").getAsString();
        // Two files, one photo from each delivery, and P1's photo is among them.
        assertTrue(files.size() == 2 && files.containsKey(photo + ".png"));
        waiting.refresh();
        // After a refresh with nothing pending, the first row is the empty-state view.
        assertTrue(row(waiting, 0).findViewById(R.id.iv_empty) != null);

        // Ending: the failure only warns, then BL09, and SyncLocalDoneWork clears the block's local rows.
        stats.findViewById(R.id.ll_end_delivery).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Ending the block queues the delete work, and the block's status is checked only once
        // that work has finished.
        await(() -> done("sync-deleteB1005"));
        assertEquals(7, i(find("blocks", "code", "B1005"), "status"));
        DaoSession db = GreenDaoManager.getDaoSession();
        // Summed across orders, timeline and POD tables, so a row left in any one of them fails
        // the check.
        assertEquals(0, db.getOrderExpressDao().count() + db.getTimelineExpressDao().count() + db.getUploadPodExpressDao().count());
    }

    /**
     * After a success, the result detail screen shows the photo, resends the result as a new
     * operation, and can send the parcel out again.
     */
    @Test
    public void resultDetailEditsALocalResultAndSendsTheParcelOutAgain() throws Exception {
        AppCompatActivity list = offlineList();
        deliver(list, 0, P1, true);
        // Opens the detail of the list's first row, which is P1's recorded result.
        Activity detail = resultDetail(list);
        assertEquals(View.VISIBLE, row(detail.findViewById(R.id.rv_photo), 0).findViewById(R.id.rl_result_photo).getVisibility());
        // Tapping the thumbnail opens a dialog whose photo view loads the picture asynchronously,
        // hence the wait below.
        row(detail.findViewById(R.id.rv_photo), 0).findViewById(R.id.iv_result_photo).performClick();
        // The 40x30 shot, not the square placeholder.
        await(() -> ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.photoView)).getDrawable() instanceof BitmapDrawable d
                && d.getBitmap().getWidth() * 3 == d.getBitmap().getHeight() * 4);
        detail.findViewById(R.id.ll_modify_result).performClick();
        assertTrue(detail.isFinishing());
        // Modifying uploads one more timeline entry, making three operations for P1.
        await(() -> pending() == 0 && ops(P1).size() == 3);
        assertEquals("EP14", s(timeline(P1).get(2), "operationCode"));
        // The third entry repeats the second entry's attachments unchanged.
        assertEquals(timeline(P1).get(1).get("attachments"), timeline(P1).get(2).get("attachments"));

        detail = resultDetail(list);
        detail.findViewById(R.id.ll_again).performClick();
        // Sending again moves the driver to the parcel's delivery detail screen.
        assertTrue(shadowOf(detail).getNextStartedActivity().getComponent().getClassName().endsWith("DeliveryDetailActivity"));
        // The local order goes back to status 2, and the wait below checks that the gateway's
        // parcel follows.
        assertEquals(2, order(P1).getStatus());
        await(() -> pending() == 0 && i(parcel(P1), "status") == 2);
    }

    /** "Recipient refused" asks for no photos: the reasons screen sends it online, and the open list shows it failed. */
    @Test
    public void aFailureWithoutPhotosShowsInTheOpenList() throws Exception {
        // Runs with the network up throughout, so the failure is sent directly rather than queued.
        AppCompatActivity list = offlineList();
        AppCompatActivity fail = result(list, 1, P2, false);
        // Row 3 of the reasons list is the reason that needs no photo, so the photo button
        // finishes the screen instead of opening the photo screen.
        row(fail.findViewById(R.id.rv_abnormal), 3).findViewById(R.id.ll_check).performClick();
        fail.findViewById(R.id.ll_photo).performClick();
        await(fail::isFinishing);
        assertEquals(4, i(parcel(P2), "status"));
        // The open list's second row, P2, now shows a status text starting with "Failed".
        assertTrue(((TextView) row(list.findViewById(R.id.rv_driver_orders), 1).findViewById(R.id.tv_package_status)).getText().toString().startsWith("Failed"));
    }

    /**
     * The offline map's periodic log and the person tab's manual upload both land in the gateway's
     * app log.
     */
    @Test
    public void logsReachTheGatewaysAppLog() throws Exception {
        home = open(login("D1001", "Driver@123"));
        home.findViewById(R.id.ll_not_delivery).performClick();
        // The delivering tab's list pull must finish before the block's row exists locally.
        await(() -> done("sync-blockB1005"));
        // Handed its map (by Play services), the offline map pulls the block again and, that done, logs it every 30 minutes.
        DeliveryPreviewLocalActivity map = (DeliveryPreviewLocalActivity) tapBlock();
        // Hands the map screen a GoogleMap whose delegates answer with defaults, since no real map
        // host exists here.
        map.onMapReady(fakeMap());
        // Polls the gateway's joined log text until the map's first local-orders entry appears.
        await(() -> logs().contains("express_local"));
        // All four of the block's parcels show as cards, one of them YW150000004.
        assertEquals(4, ((RecyclerView) map.findViewById(R.id.rv_orders)).getAdapter().getItemCount());
        assertTrue(logs().contains("YW150000004"));
        // The person tab's "upload logs" sends every local order, and the timeline and POD rows still to upload.
        int before = logs().split("express_local").length;
        // The person tab's upload-logs action enqueues the unique work named sync_all_log.
        person(R.id.rl_log);
        await(() -> done("sync_all_log"));
        assertEquals(before + 1, logs().split("express_local").length);
    }

    /** Recreated (turned, say), the offline map keeps its cards and one marker per stop when a result comes in. */
    @Test
    public void recreatedOfflineMapRedrawsInPlaceOnAResult() throws Exception {
        // The same login and pull as offlineList, stopping at the offline map.
        home = open(login("D1001", "Driver@123"));
        home.findViewById(R.id.ll_not_delivery).performClick();
        await(() -> done("sync-blockB1005"));
        tapBlock();
        // The screen tapBlock just opened is the last controller in the list, and recreate needs
        // that controller.
        ActivityController<?> screen = screens.get(screens.size() - 1);
        ((DeliveryPreviewLocalActivity) screen.get()).onMapReady(fakeMap());
        // The cards are filled only once the map is ready and the data has loaded, so the test
        // waits for an adapter.
        await(() -> ((RecyclerView) screen.get().findViewById(R.id.rv_orders)).getAdapter() != null);
        // Recreate builds a new activity instance, as a rotation would, and it needs its own ready
        // map.
        DeliveryPreviewLocalActivity map = (DeliveryPreviewLocalActivity) screen.recreate().get();
        map.onMapReady(fakeMap());
        // Kept so the result below can be checked against the same adapter object.
        RecyclerView.Adapter<?> cards = ((RecyclerView) map.findViewById(R.id.rv_orders)).getAdapter();
        // The first stop's card, then "Recipient refused".
        AppCompatActivity fail = result(map, 0, P1, false);
        row(fail.findViewById(R.id.rv_abnormal), 3).findViewById(R.id.ll_check).performClick();
        fail.findViewById(R.id.ll_photo).performClick();
        await(fail::isFinishing);
        // The block had two waiting parcels; with P1 failed, the not-delivered count drops to 1.
        assertEquals("1", ((TextView) map.findViewById(R.id.tv_order_not_delivery)).getText().toString());
        // The result updates the existing adapter rather than replacing it.
        assertSame(cards, ((RecyclerView) map.findViewById(R.id.rv_orders)).getAdapter());
        // Reads the screen's private marker list by reflection: four stops give four markers, with
        // none added twice by the redraw.
        assertEquals(4, ((List<?>) get(DeliveryPreviewLocalActivity.class, map, "markers")).size());
    }

    /** The gateway put a parcel in the block after the phone pulled it: the map leaves that stop out, and a marker
     * tapped selects its own stop. */
    @Test
    public void offlineMapMarkerSelectsItsOwnStopWhenAnotherHasNoLocalRow() throws Exception {
        // Moved to another block before the pull, P1 gets no local row for B1005, and it is moved
        // back right after.
        parcel(P1).addProperty("blockCode", "B1007");
        home = open(login("D1001", "Driver@123"));
        home.findViewById(R.id.ll_not_delivery).performClick();
        await(() -> done("sync-blockB1005"));
        parcel(P1).addProperty("blockCode", "B1005");
        DeliveryPreviewLocalActivity map = (DeliveryPreviewLocalActivity) tapBlock();
        map.onMapReady(DeliveryOnlineTest.fakeMap());
        await(() -> ((RecyclerView) map.findViewById(R.id.rv_orders)).getAdapter() != null);
        // Only three cards: the gateway's P1 is left out because the phone has no row for it.
        assertEquals(3, ((RecyclerView) map.findViewById(R.id.rv_orders)).getAdapter().getItemCount());
        map.onMarkerClick(DeliveryOnlineTest.marker(4));
        // Lists the MarkerOptions passed to addMarker on the fake map, in call order.
        List<Object> drawn = DeliveryOnlineTest.calls("addMarker");
        JsonObject last = parcel("YW150000004");
        // The last marker drawn after the tap sits at YW150000004's coordinates, the stop that was
        // tapped, not a neighbour shifted by the missing row.
        assertEquals(new LatLng(last.get("lat").getAsDouble(), last.get("lng").getAsDouble()), ((MarkerOptions) drawn.get(drawn.size() - 1)).getPosition());
    }

    /** The gateway removed every stop of the block after the phone pulled it: the map has no card at first, then, its sync
     * done, shows the phone's own rows. */
    @Test
    public void offlineMapShowsThePhonesRowsWhenTheGatewayHasNoStopLeft() throws Exception {
        // Pulls the block while its stops are still open at the gateway, so the phone has all four
        // rows.
        home = open(login("D1001", "Driver@123"));
        home.findViewById(R.id.ll_not_delivery).performClick();
        await(() -> done("sync-blockB1005"));
        ((List<JsonObject>) stored("expresses")).stream().filter(e -> "B1005".equals(s(e, "blockCode"))).forEach(e -> e.addProperty("status", 5));
        DeliveryPreviewLocalActivity map = (DeliveryPreviewLocalActivity) tapBlock();
        map.onMapReady(fakeMap());
        await(() -> ((RecyclerView) map.findViewById(R.id.rv_orders)).getAdapter() != null);
        // Every gateway stop of B1005 was set to status 5 after the pull, yet the map still lists
        // the phone's four rows.
        assertEquals(4, ((RecyclerView) map.findViewById(R.id.rv_orders)).getAdapter().getItemCount());
    }

    /**
     * The home screen starts LocationService, which saves every fix and uploads a point only while
     * a delivery is under way and at least 30 seconds after the last one.
     */
    @Test
    public void locationServiceStartsWithTheDriverHomeAndReportsFixesOfTheBlockUnderWay() throws Exception {
        AppCompatActivity list = offlineList();
        // Robolectric records the service start instead of running it, so the test builds the
        // service from that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Starting the command is what leads to a callback being registered, which may happen
        // after a delay, hence the wait.
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        await(() -> get(LocationService.class, service, "locationCallback") != null);
        // Fixes from the fused location provider (Play services) reaching the callback the service registered.
        LocationCallback callback = (LocationCallback) get(LocationService.class, service, "locationCallback");
        List<?> points = (List<?>) stored("points");
        // A fix with no delivery under way is saved as the last point but not uploaded.
        locate(callback, 34.05, -118.24);
        assertEquals("34.05,-118.24", SpUtils.getInstance(home).getString("point", ""));
        assertEquals(0, points.size());
        // With a delivery under way (a parcel of the block's list opened), 30 s later: one point, then none for 30 s.
        row(list.findViewById(R.id.rv_driver_orders), 0).findViewById(R.id.ll_order_nav).performClick();
        // Clearing the stored time makes the next fix count as due at once instead of waiting 30
        // real seconds.
        SpUtils.getInstance(home).remove("point_time");
        locate(callback, 34.06, -118.25);
        await(() -> points.size() == 1);
        // A third fix inside the 30-second window updates the saved point but adds no upload.
        locate(callback, 34.07, -118.26);
        assertEquals("34.07,-118.26", SpUtils.getInstance(home).getString("point", ""));
        assertEquals(1, points.size());
        // The uploaded point carries the block code of the delivery under way.
        assertEquals("B1005", s((JsonObject) points.get(0), "arrangeCode"));
    }

    /**
     * Uploads that fail stay pending, a refused record holds back the records after it, and every
     * pending row goes out once a screen enqueues the sync again.
     */
    @Test
    public void failedUploadsStayPendingHoldBackLaterRecordsAndGoOutWhenAScreenQueuesThemAgain() throws Exception {
        AppCompatActivity list = offlineList();
        network(false);
        deliver(list, 0, P1, true);
        deliver(list, 1, P2, false);
        // Connected, but the gateway can't be reached: every upload fails and stays pending, though the works end.
        String url = System.getProperty("gateway.url");
        System.setProperty("gateway.url", "http://127.0.0.1:9/");
        network(true);
        await(() -> done("sync-timelineB1005") && done("sync-podB1005"));
        // All six rows from the two results are still pending even though both works have
        // finished.
        assertEquals(6, pending());
        // Reachable, but refusing the success (its parcel was taken back meanwhile): the records after it wait too.
        System.setProperty("gateway.url", url);
        // Setting P1 back to status 1 at the gateway makes it refuse P1's success record.
        parcel(P1).addProperty("status", 1);
        // Opening the statistics enqueues the block's sync works again, which is why the wait
        // below sees progress.
        Activity stats = tapBlock();
        await(() -> done("sync-timelineB1005") && done("sync-podB1005") && pending() == 3);
        // P1's first record got through, and P2 received nothing, so three rows remain pending.
        assertEquals("[EP04]", ops(P1).toString());
        assertEquals("[]", ops(P2).toString());
        stats.findViewById(R.id.iv_refresh).performClick();
        // The refreshed label now ends with the three remaining rows.
        assertTrue(text(stats).endsWith(" 3"));
        person(R.id.rl_log);
        await(() -> done("sync_all_log"));
        // The log upload includes the pending timeline rows, among them P2's EP08.
        assertTrue(logs().contains("timeline_local") && logs().contains("EP08"));
        // Once the gateway takes it, opening the wait list queues the uploads again, and the list empties.
        parcel(P1).addProperty("status", 2);
        // Opening the wait list both shows the three rows and enqueues the uploads again.
        XRecyclerView waiting = waitList(stats);
        assertEquals(3, waiting.getAdapter().getItemCount());
        await(() -> pending() == 0);
        waiting.refresh();
        assertTrue(row(waiting, 0).findViewById(R.id.iv_empty) != null);
        // Both timelines end exactly as in the fully connected run.
        assertEquals("[EP04, EP07]", ops(P1).toString());
        assertEquals("[EP04, EP08]", ops(P2).toString());
    }

    /**
     * Uploaded local records take the gateway's codes, so pulling the block again matches them
     * instead of adding duplicates.
     */
    @Test
    public void syncedRecordsTakeTheGatewaysCodeAndAResyncKeepsOneRowEach() throws Exception {
        deliver(offlineList(), 0, P1, true);
        // Waits for P1's success to be uploaded, giving two gateway operations.
        await(() -> pending() == 0 && ops(P1).size() == 2);
        // The person tab's "sync block data" pulls every delivering block's orders and timeline again.
        List<UUID> before = works("sync-blockB1005").stream().map(WorkInfo::getId).collect(Collectors.toList());
        person(R.id.rl_sync_block);
        // A new work ID must appear and every work under the name must be finished before
        // checking.
        await(() -> works("sync-blockB1005").stream().anyMatch(w -> !before.contains(w.getId())) && done("sync-blockB1005"));
        assertTrue(works("sync-blockB1005").stream().allMatch(w -> w.getState() == WorkInfo.State.SUCCEEDED));
        // Still four orders after the second pull, so no parcel was duplicated.
        assertEquals(4, GreenDaoManager.getDaoSession().getOrderExpressDao().count());
        // The second pull keeps P1's local success status and leaves P2 waiting.
        assertEquals(3, order(P1).getStatus());
        assertEquals(2, order(P2).getStatus());
        // Each local record, uploaded, took the gateway's code (the fetched copies of the gateway's records, too).
        assertEquals(timeline(P1).stream().map(t -> "1 " + s(t, "code")).sorted().collect(Collectors.toList()),
                GreenDaoManager.getDaoSession().getTimelineExpressDao().queryBuilder().where(TimelineExpressDao.Properties.BusinessCode.eq(P1))
                        .list().stream().map(t -> t.getStatus() + " " + t.getCode()).sorted().collect(Collectors.toList()));
    }

    /** Login, the delivering tab (its list pulls B1005 with SyncBlockDataWork), the block's offline map, then its list. */
    AppCompatActivity offlineList() {
        // Each step's screen is the one the previous click started, so this order is required.
        home = open(login("D1001", "Driver@123"));
        home.findViewById(R.id.ll_not_delivery).performClick();
        await(() -> done("sync-blockB1005"));
        AppCompatActivity preview = (AppCompatActivity) tapBlock();
        // The map's action-bar right button starts the parcel list.
        bar(preview, R.id.tv_right);
        AppCompatActivity list = open(shadowOf(preview).getNextStartedActivity());
        // The list shows the block's four parcels.
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.rv_driver_orders)).getAdapter().getItemCount());
        return list;
    }

    /**
     * Opens whatever screen the first block row starts: the map right after the pull, the
     * statistics once results exist.
     */
    Activity tapBlock() {
        RecyclerView blocks = home.findViewById(R.id.rv_not_delivery);
        // The row and its button may appear only after data loads and layout runs, so the test
        // polls rather than reading once.
        await(() -> row(blocks, 0) != null && row(blocks, 0).findViewById(R.id.ll_delivery) != null);
        row(blocks, 0).findViewById(R.id.ll_delivery).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Tapping the wait-upload count starts the wait list, and its recycler view is returned.
     */
    XRecyclerView waitList(Activity stats) {
        stats.findViewById(R.id.tv_wait_upload).performClick();
        return open(shadowOf(stats).getNextStartedActivity()).findViewById(R.id.xrv_wait_upload);
    }

    /**
     * The first row's next-detail button opens the result detail of that parcel.
     */
    Activity resultDetail(AppCompatActivity list) {
        row(list.findViewById(R.id.rv_driver_orders), 0).findViewById(R.id.ll_next_detail).performClick();
        return open(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Checking the person tab swaps its content in, and the idle lets that run before the action
     * view is looked up.
     */
    void person(int action) {
        ((RadioButton) home.findViewById(R.id.rb_person)).setChecked(true);
        idle();
        home.findViewById(action).performClick();
    }

    /** A parcel of the list: detail, check (a scan), success or failure, and a photo: the sheet's camera, then what camera and
     * PictureSelector (a device this machine lacks) hand back, a picture through the app's own compress engine. */
    void deliver(AppCompatActivity list, int position, String waybill, boolean success) throws Exception {
        // Reaches the success screen or the failure reasons, depending on success.
        AppCompatActivity result = result(list, position, waybill, success);
        // The first entry is checked in whichever list the screen shows: places for a success,
        // reasons for a failure.
        row(result.findViewById(success ? R.id.rv_places : R.id.rv_abnormal), 0).findViewById(R.id.ll_check).performClick();
        result.findViewById(R.id.ll_photo).performClick();
        Activity screen = open(shadowOf(result).getNextStartedActivity());
        // The first tile of the first photo group opens the picker's source dialog.
        row(row(screen.findViewById(R.id.rv_photo), 0).findViewById(R.id.rv_photos), 0).performClick();
        // PictureSelector drops an open within 600 ms of its last one (a static that outlives each test's clock).
        set(DoubleUtils.class, "lastClickTime", 0L);
        // Lets the picker's dialog and any posted work appear before its camera button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        idle();
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        // Writes a 40 by 30 PNG to the cache as the camera shot; the detail test later recognises
        // it by that shape.
        File shot = new File(screen.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the lambda record the compressed path, which arrives
        // asynchronously.
        String[] compressed = new String[1];
        // Runs the app's own compress engine on the shot, the engine the app registered in the
        // picker's config.
        config.compressFileEngine.onStartCompress(screen, new ArrayList<>(Collections.singletonList(Uri.fromFile(shot))), (source, path) -> compressed[0] = path);
        await(() -> compressed[0] != null);
        LocalMedia media = LocalMedia.generateLocalMedia(screen, shot.getPath());
        media.setCompressPath(compressed[0]);
        // Hands the picker result to the app's listener as the camera path would, with the
        // compressed path attached.
        config.onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        screen.findViewById(R.id.ll_done).performClick();
        // Destroys the photo, result and detail screens that finished on done.
        close();
    }

    /** A parcel of the list (or a card of the map): detail, check (a scan), then the success screen or, from its title, the
     * failure reasons. */
    AppCompatActivity result(AppCompatActivity list, int position, String waybill, boolean success) {
        // The map's cards and the list's rows use different recycler ids, chosen by the screen's
        // type.
        row(list.findViewById(list instanceof DeliveryPreviewLocalActivity ? R.id.rv_orders : R.id.rv_driver_orders), position).findViewById(R.id.ll_order_nav).performClick();
        AppCompatActivity detail = open(shadowOf(list).getNextStartedActivity());
        bar(detail, R.id.tv_right);
        DeliveryVerifyActivity verify = open(shadowOf(detail).getNextStartedActivity());
        // Feeds the scan result directly, as if the camera had read the waybill.
        verify.onScanQRCodeSuccess(waybill);
        AppCompatActivity result = open(shadowOf(verify).getNextStartedActivity());
        // On failure, the success screen's right button leads to the reasons screen, which is
        // returned instead.
        if (!success) {
            bar(result, R.id.tv_right);
            result = open(shadowOf(result).getNextStartedActivity());
        }
        return result;
    }

    /** A GoogleMap whose Play-services side (a host this machine lacks) answers every call with nothing. */
    static GoogleMap fakeMap() {
        // Also installs fake factories, since building markers and camera updates goes through
        // them rather than through the map delegate.
        BitmapDescriptorFactory.zza((zzi) fake(zzi.class));
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) fake(ICameraUpdateFactoryDelegate.class));
        return new GoogleMap((IGoogleMapDelegate) fake(IGoogleMapDelegate.class));
    }

    /**
     * Answers any interface call with an inert value: identity for equals and hashCode, another
     * fake for an interface return type, zero or false for primitives, and null for void and other
     * objects.
     */
    static Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getName().equals("equals")) return proxy == args[0];
            if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
            Class<?> r = m.getReturnType();
            if (r.isInterface()) return fake(r);
            // A fresh one-element primitive array holds the default value, so an int method
            // returns 0 and a boolean method returns false.
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }

    static void locate(LocationCallback callback, double lat, double lng) {
        // A single fix under the fused provider name, delivered straight to the callback the
        // service registered.
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        // Runs anything the callback posted, such as an upload, before the caller asserts.
        idle();
    }

    /** Starts the screen an intent names, keeping it so that finishing screens are destroyed as Android would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        // Destroys screens that finished before starting the next one, as Android would once it
        // leaves them.
        close();
        try {
            // setup drives the new activity through create, start and resume; a class name that
            // cannot be loaded fails the test.
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void close() {
        idle();
        // Uses the teardown as the removal test: the controller methods return the controller,
        // never null, so every finishing screen is destroyed and dropped.
        screens.removeIf(c -> c.get().isFinishing() && c.pause().stop().destroy() != null);
    }

    static void bar(AppCompatActivity screen, int id) {
        // The app's screens put their buttons in a custom action-bar view rather than in a menu.
        screen.getSupportActionBar().getCustomView().findViewById(id).performClick();
        idle();
    }

    /** A validated connection (what WorkManager's CONNECTED constraint asks for on API 26+), or none. */
    static void network(boolean up) {
        // Replaces the active network's capabilities, which WorkManager's trackers read as the
        // network changes.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Internet is always present, so the down state is a network that exists but is not
        // validated.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (up) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Lets WorkManager's trackers react to the change before the caller continues.
        idle();
    }

    static List<WorkInfo> works(String uniqueName) {
        try {
            // Blocks on the future WorkManager returns and wraps any failure as an assertion
            // error.
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean done(String uniqueName) {
        List<WorkInfo> infos = works(uniqueName);
        // False when no work exists under the name, so waiting on a work that has not been
        // enqueued yet keeps polling.
        return !infos.isEmpty() && infos.stream().allMatch(w -> w.getState().isFinished());
    }

    /** Local timeline and POD rows still to upload. */
    static long pending() {
        // Sums both tables' status-0 rows; zero means nothing is left to upload.
        DaoSession db = GreenDaoManager.getDaoSession();
        return db.getTimelineExpressDao().queryBuilder().where(TimelineExpressDao.Properties.Status.eq(0)).count()
                + db.getUploadPodExpressDao().queryBuilder().where(UploadPodExpressDao.Properties.Status.eq(0)).count();
    }

    static OrderExpress order(String waybill) {
        // Reads the phone's order by waybill, or null when the phone has no row for it.
        return GreenDaoManager.getDaoSession().getOrderExpressDao().queryBuilder().where(OrderExpressDao.Properties.ExternalNumber.eq(waybill)).unique();
    }

    static JsonObject parcel(String waybill) {
        // The gateway's live JSON for a parcel; changing it changes what the gateway answers.
        return find("expresses", "waybillNumber", waybill);
    }

    /** The gateway's timeline of a parcel, oldest first. */
    static List<JsonObject> timeline(String waybill) {
        // Keeps the stored order, filtering the gateway's timeline list by the parcel's business
        // code.
        return ((List<JsonObject>) stored("expressTimeline")).stream().filter(t -> waybill.equals(s(t, "businessCode"))).collect(Collectors.toList());
    }

    static List<String> ops(String waybill) {
        return timeline(waybill).stream().map(t -> s(t, "operationCode")).collect(Collectors.toList());
    }

    /** The app.log entries the gateway keeps. */
    static String logs() {
        // Joins every stored log text with newlines, so contains and split work across all
        // entries.
        return ((List<JsonObject>) stored("logs")).stream().map(l -> s(l, "log")).collect(Collectors.joining("\n"));
    }

    static JsonObject find(String list, String key, String value) {
        // The first object whose key matches the value, or null when none does.
        return ((List<JsonObject>) stored(list)).stream().filter(o -> value.equals(s(o, key))).findFirst().orElse(null);
    }

    /** What the gateway stand-in keeps under a name (package-private there). */
    static Object stored(String name) {
        // Reads the field by reflection from the running gateway's store.
        return get(GatewayStore.class, gateway.store(), name);
    }

    /**
     * Reads a private field on the given owner; a missing field fails the test.
     */
    static Object get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Static fields only, since the field is set on a null owner.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static String s(JsonObject o, String key) {
        // Returns null both for a missing key and for an explicit JSON null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String text(Activity stats) {
        return ((TextView) stats.findViewById(R.id.tv_wait_upload)).getText().toString();
    }

    /**
     * Unlike s, expects the key to be present and numeric.
     */
    static int i(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static View row(RecyclerView list, int position) {
        idle();
        // Robolectric lays nothing out by itself, so an exact phone-sized measure and layout lets
        // the layout manager create the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Null when no layout manager is set yet or the position is not laid out, which callers
        // poll on.
        return list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(position);
    }

    static void idle() {
        // Runs every task queued on the main looper up to the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
