/*
 * Drives the delivery report of driver D1001 under Robolectric against the gateway that call()
 * reaches. report() logs in, opens the delivering tab and then the report, and waits until the
 * first row shows a block sequence. Changes made outside the app's screens go through call() with
 * MethodEnum operations, and the screens pick them up only when their lists are refreshed. await
 * polls each outcome. figures() flattens the first row into one string to compare, and timelines()
 * reads the local GreenDao database. The home activity is kept in a field so that a test can
 * refresh the home's list as well as the report's.
 */
package com.yw56.overseas.driver;

import static com.yw56.overseas.driver.DriverHomePickUpTest.call;
import static com.yw56.overseas.driver.DriverHomePickUpTest.find;
import static com.yw56.overseas.driver.DriverHomePickUpTest.row;
import static com.yw56.overseas.driver.DriverHomePickUpTest.shows;
import static com.yw56.overseas.driver.DriverHomePickUpTest.text;
import static com.yw56.overseas.driver.OfflineSyncTest.done;
import static com.yw56.overseas.driver.OfflineSyncTest.startWorkManager;
import static com.yw56.overseas.driver.OfflineSyncTest.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.work.WorkInfo;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.ui.activity.DeliveryReportActivity;
import com.yw56.overseas.driver.ui.activity.DriverMainActivity;
import com.yw56.overseas.driver.utils.GreenDaoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The delivery report from D1001's delivering list (block B1005, cage 15: two parcels out, one delivered, one failed). */
public class ReportTest extends AppTest {

    /**
     * Set by report() so that the first test can refresh the home's not-delivered list, whose pull
     * brings the new records down to this phone.
     */
    private DriverMainActivity home;

    @Before
    public void setUp() throws Exception {
        // WorkManager is started before each test so that the sync work the app enqueues can run,
        // and so that done() and works() can look it up by its unique name.
        startWorkManager();
    }

    @Test
    public void reportShowsTheBlocksFiguresAndEndsItOnceEveryParcelIsDone() {
        XRecyclerView list = report();
        Activity report = (Activity) list.getContext();
        // B1005 holds four parcels, so one delivered and one failed give 1/4 = 25.00% each, and
        // the two still out give 2/4 = 50.00%. No record has synced yet, which gives 0.00%. Each
        // count view's text is its label followed by the number, in the order that figures() reads
        // them.
        assertEquals("15|" + report.getString(R.string.express_delivery_success) + "1|25.00%|" + report.getString(R.string.express_delivery_fail)
                + "1|25.00%|" + report.getString(R.string.express_deliverying) + "2|50.00%|" + report.getString(R.string.local_sync_progress) + "0.00%", figures(list));
        // The done button stays hidden while any parcel of the block is still out.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_delivery_done).getVisibility());

        // The last two parcels delivered and failed; the home's pull syncs their records down as uploaded.
        call(MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP07", "businessCode", "YW150000001", "operationTime", System.currentTimeMillis());
        call(MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP08", "businessCode", "YW150000002", "reasonCode", "2", "operationTime", System.currentTimeMillis());
        // The block's sync work has to finish before the home's list is refreshed, so that the
        // pull starts from a finished sync.
        await(() -> done("sync-blockB1005"));
        ((XRecyclerView) home.findViewById(R.id.rv_not_delivery)).refresh();
        // The wait ends only when B1005 has exactly two local timeline records and its sync work
        // has finished again after the pull.
        await(() -> timelines() == 2 && done("sync-blockB1005"));
        list.refresh();
        // Only the tail is compared: no parcel left out (0.00%) and every record synced (100.00%).
        await(() -> figures(list).endsWith(report.getString(R.string.express_deliverying) + "0|0.00%|" + report.getString(R.string.local_sync_progress) + "100.00%"));
        row(list, 0).findViewById(R.id.ll_delivery_done).performClick();
        // Two parcels failed: the block waits for its results to be confirmed, and leaves the report.
        await(() -> call(MethodEnum.BLOCK_GET, "code", "B1005").getIntValue("status") == 7);
        // The row null check keeps an empty or not yet laid-out list from passing. A view at
        // position 0 with no sequence means the block's row has left the report.
        await(() -> !shows(list, 0, R.id.tv_package_sequence) && row(list, 0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Ending the block also removes its parcels from the local database, and a separate delete
        // work named for the block must reach SUCCEEDED before its timeline records read zero.
        assertEquals(0, GreenDaoManager.getDaoSession().getOrderExpressDao().queryBuilder().where(OrderExpressDao.Properties.BlockCode.eq("B1005")).count());
        await(() -> done("sync-deleteB1005"));
        assertEquals(WorkInfo.State.SUCCEEDED, works("sync-deleteB1005").get(0).getState());
        assertEquals(0, timelines());
    }

    /** B1004 picked up on another phone with two of its three parcels removed: done once the one it carries is delivered. */
    @Test
    public void aBlockThatLostParcelsAtPickUpIsDoneOnceTheRestAre() {
        XRecyclerView list = report();
        call(MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP03", "businessCode", "YW140000003", "operationTime", System.currentTimeMillis());
        // BL06 takes each of the other two parcels out of B1004, so only YW140000003 is left to
        // deliver.
        for (String removed : new String[]{"YW140000001", "YW140000002"})
            call(MethodEnum.BLOCK_OPERATE_ORDER, "operationCode", "BL06", "businessCode", "B1004", "expressCode", removed, "operationTime", System.currentTimeMillis());
        call(MethodEnum.EXPRESS_OPERATE_ORDER, "operationCode", "EP07", "businessCode", "YW140000003", "operationTime", System.currentTimeMillis());
        list.refresh();
        // A second row means that both B1004 and B1005 are listed. Their order isn't fixed, so
        // B1004's row is picked by its sequence, 14.
        await(() -> shows(list, 1, R.id.tv_package_sequence));
        View b1004 = "14".equals(text(row(list, 0), R.id.tv_package_sequence)) ? row(list, 0) : row(list, 1);
        assertEquals(View.VISIBLE, b1004.findViewById(R.id.ll_delivery_done).getVisibility());
    }

    /** BaseTask's network error (its server error is in AccountTest's login): the can't-connect toast, onFail ends the pull. */
    @Test
    public void anUnreachableGatewayToastsAndEndsThePullKeepingTheRows() {
        XRecyclerView list = report();
        // The gateway address is read from a system property on each request, so pointing it at a
        // local port makes the next pull fail to connect. The finally block puts the old value
        // back for later tests.
        String url = System.getProperty("gateway.url");
        System.setProperty("gateway.url", "http://127.0.0.1:9/");
        try {
            // The toast record is cleared so that the await below can match only a toast raised by
            // this refresh.
            ShadowToast.reset();
            list.refresh();
            await(() -> AppConstant.NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("gateway.url", url);
        }
        // After the failed pull the report still shows the rows it had and stays open.
        assertEquals("15", text(row(list, 0), R.id.tv_package_sequence));
        assertFalse(((Activity) list.getContext()).isFinishing());
        // The pull ended, so the next one asks again: the block was ended elsewhere meanwhile.
        call(MethodEnum.BLOCK_OPERATE_ORDER, "operationCode", "BL09", "businessCode", "B1005", "operationTime", System.currentTimeMillis());
        list.refresh();
        await(() -> !shows(list, 0, R.id.tv_package_sequence) && row(list, 0) != null);
    }

    /** Logs in as D1001 and opens the report from the delivering tab; returns its list once B1005 shows. */
    private XRecyclerView report() {
        home = follow(login("D1001", "Driver@123"));
        home.findViewById(R.id.ll_not_delivery).performClick();
        find(home, R.id.iv_delivery_report).performClick();
        // The peek checks the intent without consuming it. getNextStartedActivity then takes the
        // intent so that follow() can start the report.
        assertEquals(DeliveryReportActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        Activity report = follow(shadowOf(home).getNextStartedActivity());
        XRecyclerView list = report.findViewById(R.id.rv_delivery_report);
        // The rows load asynchronously, so the list is returned only once its first row carries a
        // sequence.
        await(() -> shows(list, 0, R.id.tv_package_sequence));
        return list;
    }

    /**
     * Joins the sequence and the seven figure views with '|', for example "15|" + success label +
     * "1|25.00%|...". It returns "" while the row or its sequence view is missing, so that await
     * keeps polling instead of throwing.
     */
    private static String figures(XRecyclerView list) {
        View row = row(list, 0);
        if (row == null || row.findViewById(R.id.tv_package_sequence) == null) return "";
        StringBuilder s = new StringBuilder(text(row, R.id.tv_package_sequence));
        for (int id : new int[]{R.id.tv_delivery_success_count, R.id.tv_delivery_success_percent, R.id.tv_delivery_fail_count,
                R.id.tv_delivery_fail_percent, R.id.tv_delivery_count, R.id.tv_delivery_percent, R.id.tv_sync_percent}) {
            s.append('|').append(text(row, id));
        }
        return s.toString();
    }

    /**
     * Counts only B1005's timeline records, so records of other blocks don't move the first test's
     * waits.
     */
    private static long timelines() {
        return GreenDaoManager.getDaoSession().getTimelineExpressDao().queryBuilder().where(TimelineExpressDao.Properties.BlockCode.eq("B1005")).count();
    }
}
