/*
 * Drives the fleet account's screens under Robolectric against the shared gateway: the home with
 * its location notice and tabs, the waiting block list, block detail and taking, the day history
 * with driver search, and the monthly driver configuration calendar. Each test navigates by
 * clicking views, follows the started intents into the next activity, and waits on asynchronous
 * loads with await. Methods run in name order and share the gateway's data, so later ones see what
 * earlier ones changed: the first j20 method takes cage 11 before the second assigns D1002 to cage
 * 12 and takes it. The helpers at the end force RecyclerView layout, read TextViews by id, drive
 * date pickers, and tap or inspect ConfigMonthView cells by their grid geometry.
 */
package com.yw56.overseas.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.ui.activity.DriverConfigActivity;
import com.yw56.overseas.driver.ui.activity.DriverConfigGroupActivity;
import com.yw56.overseas.driver.ui.activity.FleetMainActivity;
import com.yw56.overseas.driver.ui.activity.FleetOrderDetailActivity;
import com.yw56.overseas.driver.ui.activity.FleetOrderDoneActivity;
import com.yw56.overseas.driver.ui.activity.FleetOrderHistoryListActivity;
import com.yw56.overseas.driver.ui.activity.FleetOrderListActivity;
import com.yw56.overseas.driver.ui.component.ConfigMonthView;
import com.yw56.overseas.driver.ui.fragment.FleetMainFragment;
import com.yw56.overseas.driver.ui.fragment.PersonFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import q.rorbin.badgeview.QBadgeView;

/** The fleet screens, each from a fleet account's login. The gateway keeps its data across the methods. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FleetTest extends AppTest {

    /**
     * Checks that cancelling the location notice lets it return on the next start, that only
     * confirming stops it, and that the tabs swap both the fragments and the title.
     */
    @Test
    public void j18HomeShowsLocationNoticeUntilConfirmedAndSwitchesTabs() {
        FleetMainActivity home = follow(login("fleet01", "Fleet@123"));
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(home.getString(R.string.location_tips_1), notice.getTitleView().getText().toString());
        QBadgeView badge = find(home.getWindow().getDecorView(), QBadgeView.class);
        // The badge text arrives asynchronously, so wait for it before checking visibility.
        await(() -> "2".equals(badge.getBadgeText()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Cancel keeps the notice for the next start; only confirm ends it.
        notice.getActionButton(DialogAction.NEGATIVE).performClick();
        // Following the activity that launch() returns must show a fresh notice, a different
        // object from the cancelled one.
        follow(shadowOf(launch()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Dialog confirmed = ShadowDialog.getLatestDialog();
        FleetMainActivity third = follow(shadowOf(launch()).getNextStartedActivity());
        // Reference equality shows the third start created no dialog: the latest is still the one
        // confirmed on the second start.
        assertTrue(ShadowDialog.getLatestDialog() == confirmed);

        TextView title = third.getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        third.findViewById(R.id.rb_person).performClick();
        // Fragment show and hide transactions are posted to the main looper, so idle it before
        // reading the title and fragment states.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(third.getString(R.string.title_fleet_person), title.getText().toString());
        Fragment main = fragment(third, FleetMainFragment.class), person = fragment(third, PersonFragment.class);
        assertTrue(person.isVisible() && main.isHidden());
        third.findViewById(R.id.rb_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(third.getString(R.string.fleet_main), title.getText().toString());
        assertTrue(main.isVisible() && person.isHidden());

        // Recreated (a rotation), the home keeps the one fragment of each tab that it restores.
        ActivityController<FleetMainActivity> turned = Robolectric.buildActivity(FleetMainActivity.class).setup();
        turned.get().findViewById(R.id.rb_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(turned.get(), FleetMainFragment.class));
        assertEquals(1, count(turned.get(), PersonFragment.class));
    }

    @Test
    public void j19WaitingBlocksShowWarehouseLocalPickUpTimeAndDrivers() {
        // Keep the device zone so the finally block can restore it; otherwise every later test
        // would read times in Pacific/Kiritimati.
        TimeZone device = TimeZone.getDefault();
        // The device is far from the warehouse: the pick-up time still reads in the warehouse's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            FleetOrderListActivity list = openWaitingList();
            RecyclerView rv = list.findViewById(R.id.rv_orders);
            // row() matches the cage number in tv_delivery_serial; the driver cell joins the
            // driver code and name.
            View b1 = row(rv, R.id.tv_delivery_serial, "11");
            assertEquals("D1001 Tom Lee", text(b1, R.id.tv_delivery_driver));
            assertEquals("2", text(b1, R.id.tv_package_count));
            // B1001 is picked up 3 hours after the gateway started (within the minutes this class runs).
            long expected = System.currentTimeMillis() + 3 * 3600_000L;
            // 3 * 3600_000L is 10,800,000 ms; the shown time has minute precision and is read back
            // in America/Los_Angeles, and the 600,000 ms (10 minute) margin absorbs the rounding
            // and the time since the gateway started.
            assertTrue(Math.abs(parse(text(b1, R.id.tv_pick_up_time), "America/Los_Angeles") - expected) < 600_000);
            // The second block waits without a driver yet (its driver code is empty).
            assertTrue(text(row(rv, R.id.tv_delivery_serial, "12"), R.id.tv_delivery_driver).isBlank());

            // A block of a warehouse that the gateway's warehouse list lacks reads in the device's zone.
            JsonObject unlisted = new JsonObject();
            // Its fdc OAK09 is missing from the warehouse list, while driver, fleet and pick-up
            // instant match B1001, so only the zone used for the time can differ.
            unlisted.addProperty("code", "B1009");
            unlisted.addProperty("cageNumber", "19");
            unlisted.addProperty("fdc", "OAK09");
            unlisted.addProperty("status", 3);
            unlisted.addProperty("fleetCode", "fleet01");
            unlisted.addProperty("driverCode", "D1001");
            unlisted.addProperty("createAt", System.currentTimeMillis());
            unlisted.addProperty("pickupTime", expected);
            // Hold the store's monitor while changing its block list so the change does not
            // interleave with other code locking the same object.
            synchronized (gateway.store()) {
                blocks().add(unlisted);
            }
            // The finally removes the extra block even when an assertion fails, so later tests
            // never see cage 19.
            try {
                ((XRecyclerView) rv).refresh();
                // refresh() reloads asynchronously and rows appear before their times are filled,
                // so wait for row 19 with a non-empty time.
                await(() -> rows(rv).stream().anyMatch(v -> "19".equals(text(v, R.id.tv_delivery_serial)) && text(v, R.id.tv_pick_up_time).length() > 0));
                // Read in the device zone, the same instant must match; read in the Los Angeles
                // zone it would be off by many hours.
                assertTrue(Math.abs(parse(text(row(rv, R.id.tv_delivery_serial, "19"), R.id.tv_pick_up_time), "Pacific/Kiritimati") - expected) < 600_000);
            } finally {
                synchronized (gateway.store()) {
                    blocks().remove(unlisted);
                }
            }
        } finally {
            // Restored in the outer finally, so a failure anywhere above still puts the zone back.
            TimeZone.setDefault(device);
        }
    }

    /**
     * Cage 11 already has driver D1001, so taking it succeeds at once and it shows in today's
     * history as accepted.
     */
    @Test
    public void j20TakeBlockWithItsDriverThenFindItInTheDaysHistory() {
        FleetOrderListActivity list = openWaitingList();
        FleetOrderDetailActivity detail = openDetail(list, "11");
        // The box number joins the block code B1001 and its cage 11 with a hyphen.
        assertEquals("B1001-11", text(detail, R.id.tv_delivery_box_no));
        assertEquals("2", text(detail, R.id.tv_package_nums));
        assertEquals("D1001", text(detail, R.id.tv_delivery_driver));
        // The route is drawn once Google Play services hands over the map, which this machine lacks.
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        // The warehouse address fills in asynchronously and is later carried to the done screen.
        await(() -> text(detail, R.id.tv_warehourse_address).startsWith("2100 E 7th St"));
        FleetOrderDoneActivity done = take(detail);
        assertEquals("D1001", text(done, R.id.tv_driver_no));
        assertTrue(text(done, R.id.tv_driver_pick_address).startsWith("2100 E 7th St"));

        FleetOrderHistoryListActivity history = openHistory();
        View taken = row(history.findViewById(R.id.rv_history_orders), R.id.tv_package_sequence, "11");
        // The date code ends with a slash and the driver code; the part before it is the day label
        // checked in j21.
        assertTrue(text(taken, R.id.tv_date_code).endsWith("/D1001"));
        assertEquals("Accepted, waiting for check-in", text(taken, R.id.tv_delivery_status));
    }

    /**
     * Runs after the method above in name order; cage 12 starts with an empty driver code.
     */
    @Test
    public void j20TakeWithoutDriverIsRefusedUntilOneIsChosen() {
        FleetOrderListActivity list = openWaitingList();
        FleetOrderDetailActivity detail = openDetail(list, "12");
        detail.findViewById(R.id.ll_take_order).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no driver"));
        // A null next activity and a detail that is not finishing show that the take was refused,
        // not just delayed.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());

        // Change driver offers the fleet's drivers; the choice goes to the gateway and the list reloads.
        RecyclerView rv = list.findViewById(R.id.rv_orders);
        // The list activity stays alive behind the detail, so its rows can still be clicked; this
        // opens the driver chooser for cage 12.
        row(rv, R.id.tv_delivery_serial, "12").findViewById(R.id.tv_delivery_driver_modify).performClick();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The chooser lists the fleet's drivers in this order, so index 1 below is D1002.
        assertEquals(List.of("D1001 Tom Lee", "D1002 Ana Ruiz", "D1003 Sam Park"), choose.getItems().stream().map(Object::toString).collect(Collectors.toList()));
        // rows() lays out the dialog's RecyclerView so its item views exist and can be clicked.
        rows(choose.getRecyclerView()).get(1).performClick();
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        // The list reloads asynchronously after the choice is sent, so wait for the new driver
        // text.
        await(() -> text(row(rv, R.id.tv_delivery_serial, "12"), R.id.tv_delivery_driver).equals("D1002 Ana Ruiz"));
        // Reopened after the driver change, the detail now lets take() start the done screen.
        FleetOrderDoneActivity done = take(openDetail(list, "12"));
        assertEquals("D1002", text(done, R.id.tv_driver_no));
    }

    @Test
    public void j21HistoryByDayAndDriverCodeSearch() {
        FleetOrderHistoryListActivity history = openHistory();
        LocalDate today = LocalDate.now();
        // The day label is month and day without zero padding, so the seventh of March reads 3-7.
        assertEquals(today.getMonthValue() + "-" + today.getDayOfMonth(), text(history, R.id.tv_date_time));
        RecyclerView orders = history.findViewById(R.id.rv_history_orders);
        // cages() reports only the wanted cages now laid out; cage 16 is absent today, and cages
        // 11 and 12 are ignored.
        assertEquals(new HashSet<>(List.of("13", "14", "15", "17")), cages(orders, "13", "14", "15", "16", "17"));

        SearchView search = history.findViewById(R.id.sv_driver_code);
        RecyclerView drivers = history.findViewById(R.id.rv_dirver_code);
        // The driver list loads asynchronously; a query typed before its adapter exists would find
        // nothing.
        await(() -> drivers.getAdapter() != null);
        // Passing false does not submit: the filter reacts to the typed text alone, which hides
        // orders and shows drivers.
        search.setQuery("1002", false);
        assertEquals(View.VISIBLE, drivers.getVisibility());
        assertEquals(View.GONE, orders.getVisibility());
        List<View> found = rows(drivers);
        assertEquals(1, found.size());
        assertEquals("D1002 Ana Ruiz", text(found.get(0), R.id.tv_show_data));
        // Choosing the driver brings the order list back, now filtered to D1002.
        found.get(0).performClick();
        assertEquals(View.VISIBLE, orders.getVisibility());
        // Cage 13 drops out of the filtered list while 17 stays, so 17 is one of D1002's blocks.
        await(() -> !cages(orders, "13").contains("13"));
        assertTrue(cages(orders, "17").contains("17"));

        // Another day keeps the chosen driver (the search box still says "1002").
        LocalDate yesterday = today.minusDays(1);
        // The history's date field opens a date picker; pick() chooses yesterday and confirms.
        pick(history.findViewById(R.id.ll_history_date), yesterday);
        String label = yesterday.getMonthValue() + "-" + yesterday.getDayOfMonth();
        assertEquals(label, text(history, R.id.tv_date_time));
        await(() -> cages(orders, "16").contains("16"));
        // Yesterday, with D1002 still chosen, only cage 16 remains among the wanted ones.
        assertEquals(Set.of("16"), cages(orders, "13", "14", "15", "16", "17"));
        assertEquals(label + "/D1002", text(row(orders, R.id.tv_package_sequence, "16"), R.id.tv_date_code));
    }

    @Test
    public void j22DriverConfigurationIsMarkedEditedSavedAndShownOnNextLoad() {
        DriverConfigActivity config = fromHome(R.id.ll_driver_config);
        // Tomorrow is editable, unlike the past day that the rules test checks.
        LocalDate day = LocalDate.now().plusDays(1);
        ConfigMonthView month = showMonth(config, day);
        // Dots are drawn only after the month's data loads; three days on must still be unmarked
        // before this save.
        await(() -> marked(month, day).contains(day));
        assertFalse(marked(month, day).contains(day.plusDays(3)));

        MaterialDialog dialog = tap(month, day);
        View form = dialog.getCustomView();
        assertEquals(day.toString(), text(form, R.id.et_start_date));
        // The form opens with the day's stored values: 3 drivers, 1 must-work, group Downtown.
        assertEquals("3", text(form, R.id.et_work_driver));
        assertEquals("1", text(form, R.id.et_must_work_driver));
        assertEquals("Downtown", text(form, R.id.tv_group_name));

        // Groups: the day's group comes checked; check one more and confirm.
        form.findViewById(R.id.rl_group_name).performClick();
        // The groups screen is started for a result; the intent is kept to match the result
        // delivered below.
        Intent forResult = shadowOf(config).getNextStartedActivityForResult().intent;
        DriverConfigGroupActivity groups = follow(forResult);
        RecyclerView rv = groups.findViewById(R.id.rv_group);
        // Wait for the three groups to load before checking one.
        await(() -> rows(rv).size() == 3);
        row(rv, R.id.tv_group_name, "Harbor").findViewById(R.id.ll_check).performClick();
        // The action bar's right button confirms the checked groups and finishes the screen.
        groups.getSupportActionBar().getCustomView().findViewById(R.id.tv_right).performClick();
        assertTrue(groups.isFinishing());
        // The result is not routed back by itself, so hand the groups screen's result intent to
        // config with RESULT_OK.
        shadowOf(config).receiveResult(forResult, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        assertEquals("Downtown,Harbor", text(form, R.id.tv_group_name));

        ((EditText) form.findViewById(R.id.et_work_driver)).setText("5");
        form.findViewById(R.id.rb_driver_no).performClick();
        // Ending three days on makes the save cover day through day plus three, which the next
        // load checks.
        pick(form, R.id.et_end_date, day.plusDays(3));
        form.findViewById(R.id.ll_ok).performClick();
        // The dialog closes only after the save completes, so wait for it.
        await(() -> !dialog.isShowing());

        // A new activity loads the configuration again from the gateway instead of reusing the
        // edited form.
        DriverConfigActivity next = start(DriverConfigActivity.class, null);
        ConfigMonthView nextMonth = showMonth(next, day.plusDays(3));
        await(() -> marked(nextMonth, day.plusDays(3)).contains(day.plusDays(3)));
        View saved = tap(nextMonth, day.plusDays(3)).getCustomView();
        assertEquals("5", text(saved, R.id.et_work_driver));
        assertTrue(((android.widget.RadioButton) saved.findViewById(R.id.rb_driver_no)).isChecked());
        // With "no" chosen, the must-work field comes back empty.
        assertEquals("", text(saved, R.id.et_must_work_driver));
        assertEquals("Downtown,Harbor", text(saved, R.id.tv_group_name));
    }

    /**
     * Each submission here fails, so nothing is saved; only the toast text after each step is
     * compared.
     */
    @Test
    public void j22ConfigurationRules() {
        DriverConfigActivity config = fromHome(R.id.ll_driver_config);
        LocalDate past = LocalDate.now().minusDays(1);
        ConfigMonthView month = showMonth(config, past);
        // A past day is read-only, and its groups screen is view-only.
        View old = tap(month, past).getCustomView();
        assertEquals(View.GONE, old.findViewById(R.id.ll_ok).getVisibility());
        assertFalse(old.findViewById(R.id.et_work_driver).isEnabled());
        old.findViewById(R.id.rl_group_name).performClick();
        Bundle extras = shadowOf(config).getNextStartedActivityForResult().intent.getExtras();
        // The read-only state of a past day reaches the groups screen as the boolean extra
        // "before".
        assertTrue(extras.getBoolean("before"));

        LocalDate day = LocalDate.now().plusDays(5);
        month = showMonth(config, day);
        View form = tap(month, day).getCustomView();
        ((EditText) form.findViewById(R.id.et_work_driver)).setText("2");
        form.findViewById(R.id.ll_ok).performClick();
        // With no group set, OK shows the input_group toast before any other check.
        assertEquals(config.getString(R.string.fleet_driver_config_input_group), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tv_group_name)).setText("Downtown");
        form.findViewById(R.id.ll_ok).performClick();
        // With the group filled in, OK shows tip_2 instead.
        assertEquals(config.getString(R.string.fleet_driver_config_tip_2), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.et_start_date, day);
        pick(form, R.id.et_end_date, day.minusDays(1));
        // An end date before the start is refused on picking, without pressing OK.
        assertEquals(config.getString(R.string.fleet_driver_config_tip_1), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.et_start_date, past);
        // A start date in the past is refused on picking as well.
        assertEquals(config.getString(R.string.fleet_driver_config_tip_5), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.et_end_date, day.plusDays(31));
        form.findViewById(R.id.ll_ok).performClick();
        // An end date 31 days after day gives tip_3 on OK, while 30 days gives tip_4, so the two
        // cases split at that length.
        assertEquals(config.getString(R.string.fleet_driver_config_tip_3), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.et_end_date, day.plusDays(30));
        form.findViewById(R.id.ll_ok).performClick();
        assertEquals(config.getString(R.string.fleet_driver_config_tip_4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j22MonthTurnOpensNoDialogAndEachDialogStartsFromItsShownChoice() {
        DriverConfigActivity config = fromHome(R.id.ll_driver_config);
        // The 10th and 11th of next month, so showMonth clicks next exactly once from the current
        // month.
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(10), second = first.plusDays(1);
        // Turning to the next month selects a day by itself: the header keeps the month, no dialog opens.
        ConfigMonthView month = showMonth(config, first);
        // The header reads year, a hyphen and the unpadded month.
        assertEquals(first.getYear() + "-" + first.getMonthValue(), text(config, R.id.month_year_text_view));
        // The latest dialog may be the loading ProgressDialog, but no configuration form may have
        // opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        // "No" chosen in one dialog, then cancelled: the next day's dialog shows and saves its own default "yes".
        View form = tap(month, first).getCustomView();
        form.findViewById(R.id.rb_driver_no).performClick();
        form.findViewById(R.id.ll_cancel).performClick();
        MaterialDialog dialog = tap(month, second);
        form = dialog.getCustomView();
        // The "no" chosen in the cancelled dialog must not carry over; this dialog starts at
        // "yes".
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.rb_driver_yes)).isChecked());
        ((TextView) form.findViewById(R.id.tv_group_name)).setText("Harbor");
        ((EditText) form.findViewById(R.id.et_work_driver)).setText("4");
        ((EditText) form.findViewById(R.id.et_must_work_driver)).setText("2");
        pick(form, R.id.et_start_date, second);
        pick(form, R.id.et_end_date, second);
        form.findViewById(R.id.ll_ok).performClick();
        await(() -> !dialog.isShowing());
        // Reads the saved configuration back from the gateway for that single day and takes its
        // first item.
        com.alibaba.fastjson.JSONObject saved = DriverHomePickUpTest.call(MethodEnum.PROFILE_FLEET_CONFIGURE_LIST,
                "startDate", second.toString(), "endDate", second.toString()).getJSONArray("items").getJSONObject(0);
        // "Yes" with must-work 2 is stored as hasAdjustment true and adjustmentDrivers 2.
        assertTrue(saved.getBooleanValue("hasAdjustment"));
        assertEquals(2, saved.getIntValue("adjustmentDrivers"));

        // Opened without extras, the groups screen lists the groups view-only, none checked.
        DriverConfigGroupActivity groups = start(DriverConfigGroupActivity.class, null);
        RecyclerView rv = groups.findViewById(R.id.rv_group);
        await(() -> rows(rv).size() == 3);
        // Without extras the check bar is hidden, so no group can be checked or confirmed.
        assertEquals(View.GONE, groups.findViewById(R.id.ll_check_config).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static long count(AppCompatActivity activity, Class<?> type) {
        // Counts the attached fragments of the type, so duplicates after recreate show up as
        // counts above 1.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> blocks() {
        // Callers change the returned list only while synchronized on gateway.store().
        return (List<JsonObject>) OfflineSyncTest.stored("blocks");
    }

    /** Logs in as the fleet and opens an entry of the fleet home. */
    private static <T extends Activity> T fromHome(int entry) {
        // Logs in afresh, so each test starts from the fleet home no matter where the previous one
        // ended.
        FleetMainActivity home = follow(login("fleet01", "Fleet@123"));
        home.findViewById(entry).performClick();
        return follow(shadowOf(home).getNextStartedActivity());
    }

    private static FleetOrderListActivity openWaitingList() {
        FleetOrderListActivity list = fromHome(R.id.ll_take_task);
        RecyclerView rv = list.findViewById(R.id.rv_orders);
        // Rows first show the raw blocks, then the local pick-up time once warehouses and drivers arrive.
        await(() -> rows(rv).stream().anyMatch(v -> v.findViewById(R.id.tv_pick_up_time) != null && text(v, R.id.tv_pick_up_time).length() > 0));
        return list;
    }

    private static FleetOrderDetailActivity openDetail(FleetOrderListActivity list, String cage) {
        // Clicks the row's info area; row() throws if the cage is not among the laid-out rows.
        row(list.findViewById(R.id.rv_orders), R.id.tv_delivery_serial, cage).findViewById(R.id.ll_order_info).performClick();
        return follow(shadowOf(list).getNextStartedActivity());
    }

    private static FleetOrderDoneActivity take(FleetOrderDetailActivity detail) {
        detail.findViewById(R.id.ll_take_order).performClick();
        // peek waits without consuming the intent; getNext below consumes it to follow into the
        // done screen.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(detail.isFinishing());
        return follow(shadowOf(detail).getNextStartedActivity());
    }

    private static FleetOrderHistoryListActivity openHistory() {
        FleetOrderHistoryListActivity history = fromHome(R.id.ll_history_task);
        RecyclerView rv = history.findViewById(R.id.rv_history_orders);
        // The first child may lack tv_package_sequence, so the wait requires that field, not just
        // a row.
        await(() -> rows(rv).size() > 0 && rows(rv).get(0).findViewById(R.id.tv_package_sequence) != null);
        return history;
    }

    /** Picks a date in the date picker that a dialog field opens. */
    private static void pick(View form, int field, LocalDate date) {
        // Resolves the field inside the dialog's form and picks through it.
        pick(form.findViewById(field), date);
    }

    private static void pick(View opener, LocalDate date) {
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle the main looper so work posted by the date listener runs before the caller checks
        // toasts or labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the calendar to the month of day, waiting for that month's configuration to load. */
    private static ConfigMonthView showMonth(DriverConfigActivity config, LocalDate day) {
        ConfigMonthView month = find(config.findViewById(R.id.calendar_view), ConfigMonthView.class);
        assertNotNull(month);
        // Assumes the calendar opens on the current month; each click moves the tracked month by
        // one to stay in step.
        LocalDate shown = LocalDate.now().withDayOfMonth(1);
        while (true) {
            // Each month's configuration loads behind a progress dialog.
            await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
            // Compares first days of months, so any day of the target month ends the loop; for a
            // day two months ahead it clicks next twice.
            if (shown.isBefore(day.withDayOfMonth(1))) {
                config.findViewById(R.id.iv_next).performClick();
                shown = shown.plusMonths(1);
            } else if (shown.isAfter(day.withDayOfMonth(1))) {
                config.findViewById(R.id.iv_pre).performClick();
                shown = shown.minusMonths(1);
            } else {
                return month;
            }
        }
    }

    /** The first cell of the shown month's 6-week grid: the Sunday on or before the 1st. */
    private static LocalDate gridStart(LocalDate inMonth) {
        LocalDate first = inMonth.withDayOfMonth(1);
        // getValue() runs Monday 1 to Sunday 7, and % 7 maps Sunday to 0; a 1st on a Wednesday (3)
        // gives the grid start 3 days earlier.
        return first.minusDays(first.getDayOfWeek().getValue() % 7);
    }

    /** Taps the day's cell of the calendar and returns the dialog it opens. */
    private static MaterialDialog tap(ConfigMonthView month, LocalDate day) {
        int index = (int) (day.toEpochDay() - gridStart(day).toEpochDay());
        // Column is index % 7 and row is index / 7, aimed at the cell's centre: index 10 gives
        // column 3 and row 1, so x is 3.5/7 of the width and y is 1.5/6 of the height.
        float x = (index % 7 + 0.5f) * month.getWidth() / 7, y = (index / 7 + 0.5f) * month.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap that the view takes as a day
        // selection.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The days under which ConfigMonthView draws its scheme dot. */
    private static Set<LocalDate> marked(ConfigMonthView month, LocalDate inMonth) {
        Set<LocalDate> days = new HashSet<>();
        // Integer cell sizes match the grid that tap() aims at: 7 columns over 6 rows.
        int w = month.getWidth() / 7, h = month.getHeight() / 6;
        // Draws into an offscreen bitmap through a Canvas that records drawCircle calls rather
        // than reading pixels.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Only circles of that exact paint color count; the centre maps back to a cell, so
                // cx 250, cy 130 with w 154, h 100 is row 1, column 1, index 8 from the grid
                // start.
                if (paint.getColor() == 0xFF00DBA9) days.add(gridStart(inMonth).plusDays((int) (cy / h) * 7L + (int) (cx / w)));
            }
        });
        return days;
    }

    private static Set<String> cages(RecyclerView rv, String... wanted) {
        Set<String> found = new HashSet<>();
        for (View v : rows(rv)) {
            TextView t = v.findViewById(R.id.tv_package_sequence);
            // Rows without the field are skipped, and a cage counts once however many rows show
            // it.
            if (t != null && List.of(wanted).contains(t.getText().toString())) found.add(t.getText().toString());
        }
        return found;
    }

    private static List<View> rows(RecyclerView rv) {
        // Forces a layout pass at 1080 by 20000 pixels so the adapter binds the rows that fit in
        // that height; each call lays out again, picking up adapter changes.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static View row(RecyclerView rv, int id, String text) {
        // Throws an AssertionError when no laid-out row shows the text, so a missing row fails the
        // test directly.
        for (View v : rows(rv)) if (v.findViewById(id) != null && text.equals(text(v, id))) return v;
        throw new AssertionError("no row with " + text);
    }

    private static String text(View root, int id) {
        // A missing id gives a null view and a NullPointerException here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static long parse(String time, String zone) {
        // Reads the minute-precision form the screens show, interpreted in the given zone rather
        // than the device default.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        try {
            return f.parse(time).getTime();
        } catch (ParseException e) {
            // A time in another format fails the test as an AssertionError instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static Fragment fragment(AppCompatActivity activity, Class<?> type) {
        // Returns the first attached fragment of the type and fails the test when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type);
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth-first search that checks the root before its children and returns null when
        // nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
