/*
 * Drives the account screens end to end under Robolectric, against the gateway that startGateway
 * runs. Each test launches or starts activities, types into their fields and clicks. It then waits
 * for the next started intent, a toast or a stored preference. follow opens an intent as the next
 * screen, so one test can cross several screens. The preferences file and the gateway's store are
 * read directly, to check what the app kept and what the server generated, such as captchas. The
 * helpers at the bottom wrap these waits and lookups.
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.constant.WorkTypeConstant;
import com.yw56.overseas.driver.ui.activity.DriverMainActivity;
import com.yw56.overseas.driver.ui.activity.DriverSwitchActivity;
import com.yw56.overseas.driver.ui.activity.FleetMainActivity;
import com.yw56.overseas.driver.ui.activity.LoginActivity;
import com.yw56.overseas.driver.ui.activity.LoginSmsActivity;
import com.yw56.overseas.driver.ui.activity.ModifyPwdActivity;
import com.yw56.overseas.driver.ui.activity.RegisterActivity;
import com.yw56.overseas.driver.ui.activity.WebInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import gateway.GatewayStore;

/** Logins, register, the person tab, change password and switching driver, from the launcher. */
public class AccountTest extends AppTest {

    private Locale locale;

    /** Each test starts from the seed data; the user allows location, so the driver home asks nothing. */
    @Before
    public void freshGatewayKeepLocaleAllowLocation() {
        // Stopping before starting discards whatever an earlier test changed in the gateway's
        // store, such as a new account or a changed password.
        stopGateway();
        startGateway();
        locale = Locale.getDefault();
        // Fine location alone is enough, because PermissionUtils accepts any one granted
        // permission of the location pair.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** AppManager.changeLanguage sets the JVM's default locale, which outlives the test. */
    @After
    public void restoreLocale() {
        // This also runs after a failed test, so a language switch never leaks into later tests.
        Locale.setDefault(locale);
    }


    @Test
    public void passwordLoginOpensTheHomeOfEachKind() {
        // login returns the intent the form started, and its component names the home screen
        // chosen for that account kind.
        assertEquals(DriverMainActivity.class.getName(), login("D1001", "Driver@123").getComponent().getClassName());
        assertEquals("D1001", sp("driver_code"));
        signOutLocally();
        assertEquals(FleetMainActivity.class.getName(), login("fleet01", "Fleet@123").getComponent().getClassName());
        assertEquals("fleet01", sp("fleet_code"));
        assertEquals("LAX01", sp("warehouse_code"));
        signOutLocally();
        assertEquals(DriverMainActivity.class.getName(), login("2135550199", "Prior@123").getComponent().getClassName());
        assertEquals("2135550199", sp("priority_driver_code"));
        // A priority driver's token is stored twice: as the working jwt_token and as
        // priority_driver_token, which must survive a later switch to a linked driver.
        assertFalse(sp("jwt_token").isEmpty());
        assertEquals(sp("jwt_token"), sp("priority_driver_token"));
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndAForcedUpdate() throws Exception {
        LoginActivity form = launch();
        type(form, R.id.et_login_account, "D1001");
        // With only the account typed, the empty-field check shows its toast synchronously, so no
        // wait is needed here.
        form.findViewById(R.id.login_ok).performClick();
        assertEquals(form.getString(R.string.login_error_empty), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_login_password, "Driver@000");
        awaitToast(form, R.id.login_ok, "wrong username or password");
        // The version object is the store's own and is changed in place, so the next login reply
        // carries the new fields without restarting the gateway.
        JsonObject version = androidVersion();
        version.addProperty("version", "1.0.1");
        version.addProperty("mustUpdate", true);
        type(form, R.id.et_login_password, "Driver@123");
        // The forced-update message is built from two string resources placed around the version
        // number.
        awaitToast(form, R.id.login_ok, form.getString(R.string.app_verson_error_tip1) + "1.0.1" + form.getString(R.string.app_verson_error_tip2));
        // A refused forced update must leave the user logged out and start no activity.
        assertFalse(spBoolean("is_login"));
        assertNull(shadowOf(form).peekNextStartedActivity());
        // A newer version that is not forced lets the user in.
        version.addProperty("mustUpdate", false);
        // The password is still typed, so clicking again retries at once with the relaxed version.
        form.findViewById(R.id.login_ok).performClick();
        assertEquals(DriverMainActivity.class.getName(), next(form).getComponent().getClassName());
    }


    @Test
    public void smsLoginSendsCaptchaCountsDownAndLogsIn() {
        LoginActivity form = launch();
        form.findViewById(R.id.tv_go_login_sms).performClick();
        LoginSmsActivity sms = follow(next(form));
        // Sent for the trimmed number, the code logs in with it too.
        type(sms, R.id.et_login_phone, "2135550199 ");
        TextView send = sms.findViewById(R.id.tv_send_sms_code);
        send.performClick();
        // The button stops being clickable once the countdown starts. The label reads 60 or 59
        // depending on whether the first tick has already run.
        await(() -> !send.isClickable());
        assertTrue(send.getText().toString().matches("\\((60|59)\\)s"));
        // Advancing the main looper by 61 seconds runs the whole countdown, which restores the
        // label and the clickability.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(sms.getString(R.string.priority_driver_load_sms), send.getText().toString());
        assertTrue(send.isClickable());
        // The code is taken from the gateway's captcha map, so no message delivery is involved.
        type(sms, R.id.et_login_sms_code, gateway.store().captchas.get("2135550199"));
        sms.findViewById(R.id.login_ok).performClick();
        assertEquals(DriverMainActivity.class.getName(), next(sms).getComponent().getClassName());
        assertEquals("PRIORITY_DRIVER", sp("user_kind"));
        assertEquals(sp("jwt_token"), sp("priority_driver_token"));
    }

    @Test
    public void smsLoginChecksPhoneAndCaptcha() {
        LoginSmsActivity sms = start(LoginSmsActivity.class, null);
        // The checks run in order: an empty phone, then a number the form rejects, then a missing
        // code, all before any request.
        sms.findViewById(R.id.tv_send_sms_code).performClick();
        assertEquals(sms.getString(R.string.priority_driver_phone_not_null), ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_login_phone, "1135550199");
        sms.findViewById(R.id.tv_send_sms_code).performClick();
        assertEquals(sms.getString(R.string.priority_driver_input_correct_mobile), ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_login_phone, "2135550199");
        sms.findViewById(R.id.login_ok).performClick();
        assertEquals(sms.getString(R.string.priority_driver_code_phone_not_null), ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_login_sms_code, "000000");
        // Only the captcha check needs the server, hence the wait for its message.
        awaitToast(sms, R.id.login_ok, "wrong or expired captcha");
        assertFalse(spBoolean("is_login"));
    }


    @Test
    public void registerVerifiesCaptchaThenOpensLogin() {
        LoginActivity form = launch();
        form.findViewById(R.id.tv_go_register).performClick();
        RegisterActivity register = follow(next(form));
        type(register, R.id.et_register_phone, "3105550123");
        register.findViewById(R.id.tv_send_sms_code).performClick();
        // Waiting until the gateway holds a captcha for the number proves the send request
        // arrived.
        await(() -> gateway.store().captchas.containsKey("3105550123"));
        type(register, R.id.et_register_sms_code, gateway.store().captchas.get("3105550123"));
        type(register, R.id.et_register_pwd, "Abc12345");
        type(register, R.id.et_register_pwd_confirm, "Abc12345");
        register.findViewById(R.id.register_ok).performClick();
        // Success opens the login form and finishes the register screen, so Back cannot return to
        // it.
        assertEquals(LoginActivity.class.getName(), next(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
        // Logging in with the new phone proves the account exists and is a priority driver.
        assertEquals(DriverMainActivity.class.getName(), login("3105550123", "Abc12345").getComponent().getClassName());
        assertEquals("PRIORITY_DRIVER", sp("user_kind"));
    }

    @Test
    public void registerChecksFieldsInOrderAndTheCaptcha() {
        RegisterActivity r = start(RegisterActivity.class, null);
        // Each row holds phone, captcha, password, confirmation and the name of the expected toast
        // string. Rows add one valid field at a time, so each check is reached only after the ones
        // before it pass.
        String[][] steps = {
                {"", "", "", "", "priority_driver_phone_not_null"},
                {"12345", "", "", "", "priority_driver_input_correct_mobile"},
                {"3105550124", "", "", "", "priority_driver_code_not_null"},
                {"3105550124", "123456", "", "", "priority_driver_pwd_not_null"},
                {"3105550124", "123456", "Abc12345", "", "priority_driver_pwd_again_not_null"},
                {"3105550124", "123456", "abcdefg", "abcdefg", "priority_driver_pwd_incorrect"},
                {"3105550124", "123456", "Abc12345", "Abc12346", "person_param_incorrect_tip_1"}};
        for (String[] s : steps) {
            type(r, R.id.et_register_phone, s[0]);
            type(r, R.id.et_register_sms_code, s[1]);
            type(r, R.id.et_register_pwd, s[2]);
            type(r, R.id.et_register_pwd_confirm, s[3]);
            r.findViewById(R.id.register_ok).performClick();
            // The resource name doubles as the assertion message, so a failure names the row.
            assertEquals(s[4], string(r, s[4]), ShadowToast.getTextOfLatestToast());
        }
        // The server refuses a wrong captcha, so nothing is registered.
        type(r, R.id.et_register_pwd_confirm, "Abc12345");
        awaitToast(r, R.id.register_ok, "wrong or expired captcha");
        assertNull(shadowOf(r).peekNextStartedActivity());
        // A phone that already has an account gets no captcha.
        type(r, R.id.et_register_phone, "2135550199");
        awaitToast(r, R.id.tv_send_sms_code, "phone number already registered");
        // After a refused send the button stays clickable, which shows that no countdown began.
        assertTrue(r.findViewById(R.id.tv_send_sms_code).isClickable());
    }


    @Test
    public void personTabSwitchesLanguage() {
        // login gives the home intent, follow opens it, and personTab switches to the person tab.
        DriverMainActivity home = personTab(follow(login("D1001", "Driver@123")));
        assertEquals("", text(home, R.id.tv_right)); // switching is for priority drivers only
        assertEquals("D1001", text(home, R.id.tv_person_name));
        assertEquals("1.0.0", text(home, R.id.tv_version));
        home.findViewById(R.id.rl_language_sel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_spanish).performClick();
        // Choosing Spanish closes the dialog, stores the language and restarts the home screen in
        // a cleared task.
        assertFalse(dialog.isShowing());
        assertEquals("es", sp("app_language"));
        Intent again = next(home);
        assertTrue(home.isFinishing());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        home = follow(again);
        // The restarted home shows Spanish titles on both tabs. The JVM default locale has also
        // changed, which restoreLocale undoes.
        assertEquals("Pedidos", text(home, R.id.tv_title));
        home = personTab(home);
        assertEquals("Mi cuenta", text(home, R.id.tv_title));
        assertEquals("es", Locale.getDefault().getLanguage());
    }

    @Test
    public void personTabOpensSopAndPhotoPages() throws Exception {
        DriverMainActivity home = personTab(follow(login("D1001", "Driver@123")));
        home.findViewById(R.id.rl_sop).performClick();
        WebInfoActivity sop = follow(next(home));
        assertEquals(sop.getString(R.string.app_instructions), text(sop, R.id.tv_title));
        // The WebView shadow records the loaded URL instead of rendering it, so the test reads the
        // URL and fetches the page itself.
        String url = shadowOf((WebView) sop.findViewById(R.id.wv_info)).getLastLoadedUrl();
        // The page URL is built on the gateway.url property, with the app language as lang.
        assertEquals(System.getProperty("gateway.url") + "h5/sop.html?lang=en", url);
        assertTrue(fetch(url).contains("<html lang=\"en\""));
        // Changing the stored language without a restart shows that the page URL reads the
        // language at click time.
        prefs().edit().putString("app_language", "es").commit();
        home.findViewById(R.id.rl_photo_type).performClick();
        WebInfoActivity photo = follow(next(home));
        assertEquals(photo.getString(R.string.app_photo_type), text(photo, R.id.tv_title));
        url = shadowOf((WebView) photo.findViewById(R.id.wv_info)).getLastLoadedUrl();
        assertEquals(System.getProperty("gateway.url") + "h5/photo.html?lang=es", url);
        assertTrue(fetch(url).contains("<html lang=\"es\""));
    }

    @Test
    public void personTabSyncsUploadsLogsAndLogsOut() throws Exception {
        DriverMainActivity home = personTab(follow(login("D1001", "Driver@123")));
        WorkManager work = workManager();
        home.findViewById(R.id.rl_sync_block).performClick();
        // Work names are SYNC_BLOCK plus a block code, so the test can look up the sync for a
        // single block.
        await(() -> !works(work, WorkTypeConstant.SYNC_BLOCK + "B1005").isEmpty());
        assertTrue(works(work, WorkTypeConstant.SYNC_BLOCK + "B1003").isEmpty());
        home.findViewById(R.id.rl_log).performClick();
        // Log upload is queued at once, as exactly one unique work item.
        assertEquals(1, works(work, WorkTypeConstant.SYNC_ALL_LOG).size());
        home.findViewById(R.id.ll_logout).performClick();
        // Logging out clears the login flag and the token and opens a login form that stays open.
        Intent login = next(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(spBoolean("is_login"));
        assertEquals("", sp("jwt_token"));
        assertFalse(follow(login).isFinishing());
    }

    @Test
    public void fleetPersonTabHidesDriverRows() {
        // A fleet account's person tab sets the block-sync and log rows to GONE, so they take no
        // space.
        FleetMainActivity home = personTab(follow(login("fleet01", "Fleet@123")));
        assertEquals("fleet01", text(home, R.id.tv_person_name));
        assertEquals(View.GONE, home.findViewById(R.id.ll_block).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_log).getVisibility());
    }


    @Test
    public void changedPasswordWorksAtNextLogin() {
        DriverMainActivity home = personTab(follow(login("D1002", "Driver@123")));
        home.findViewById(R.id.rl_modify_pwd).performClick();
        ModifyPwdActivity modify = follow(next(home));
        type(modify, R.id.et_old_pwd, "Driver@999");
        type(modify, R.id.et_new_pwd, "Newer@123");
        type(modify, R.id.et_new_pwd_affirm, "Newer@123");
        // The server rejects a wrong old password and the screen stays open.
        awaitToast(modify, R.id.ll_change_pwd_ok, "wrong old password");
        type(modify, R.id.et_old_pwd, "Driver@123");
        modify.findViewById(R.id.ll_change_pwd_ok).performClick();
        // A successful change logs the user out and sends them to the login form.
        assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
        assertFalse(spBoolean("is_login"));
        LoginActivity form = launch();
        type(form, R.id.et_login_account, "D1002");
        type(form, R.id.et_login_password, "Driver@123");
        // The old password now fails and the new one logs in, so the change reached the server.
        awaitToast(form, R.id.login_ok, "wrong username or password");
        assertEquals(DriverMainActivity.class.getName(), login("D1002", "Newer@123").getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksTheFieldsFirst() {
        login("D1001", "Driver@123");
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, null);
        // Each row holds the old, new and confirmation passwords plus the expected toast name:
        // empty fields, then a mismatch, then a short lowercase password that the form refuses.
        String[][] steps = {{"Driver@123", "", "", "person_param_empty_tip"},
                {"Driver@123", "Newer@123", "Newer@124", "person_param_incorrect_tip_1"},
                {"Driver@123", "newer", "newer", "person_param_incorrect_tip_2"}};
        for (String[] s : steps) {
            type(modify, R.id.et_old_pwd, s[0]);
            type(modify, R.id.et_new_pwd, s[1]);
            type(modify, R.id.et_new_pwd_affirm, s[2]);
            modify.findViewById(R.id.ll_change_pwd_ok).performClick();
            assertEquals(s[3], string(modify, s[3]), ShadowToast.getTextOfLatestToast());
        }
        // Every row is refused locally with a synchronous toast, so the screen never moves on.
        assertNull(shadowOf(modify).peekNextStartedActivity());
    }


    @Test
    public void priorityDriverSwitchesToALinkedDriver() {
        DriverMainActivity home = follow(login("2135550199", "Prior@123"));
        // Kept so the test can later prove that switching replaces only jwt_token.
        String priorityToken = sp("priority_driver_token");
        TextView right = home.findViewById(R.id.tv_right);
        assertEquals(home.getString(R.string.priority_driver_swich_account), right.getText().toString());
        right.performClick();
        DriverSwitchActivity choose = follow(next(home));
        RecyclerView list = choose.findViewById(R.id.rv_task);
        // Waits until the second row is laid out, which means the list of linked drivers has
        // loaded.
        await(() -> row(list, 1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sunrise Fleet-D1002", text(row(list, 0), R.id.tv_account_info));
        assertEquals("Bay Fleet-D2001", text(row(list, 1), R.id.tv_account_info));
        // Blocks waiting for sign-in or pick-up count as waiting, delivering ones as picking.
        assertEquals("1/0", text(row(list, 0), R.id.tv_wait_pick) + "/" + text(row(list, 0), R.id.tv_delivery));
        assertEquals("0/1", text(row(list, 1), R.id.tv_wait_pick) + "/" + text(row(list, 1), R.id.tv_delivery));
        row(list, 1).findViewById(R.id.ll_task_select).performClick();
        Intent switched = next(choose);
        assertEquals(DriverMainActivity.class.getName(), switched.getComponent().getClassName());
        assertEquals("D2001", sp("driver_code"));
        assertNotEquals(priorityToken, sp("jwt_token"));
        assertEquals(priorityToken, sp("priority_driver_token"));
        // Switched, the password changed is still the priority driver's own.
        home = personTab(follow(switched));
        assertEquals("D2001", text(home, R.id.tv_person_name));
        home.findViewById(R.id.rl_modify_pwd).performClick();
        ModifyPwdActivity modify = follow(next(home));
        type(modify, R.id.et_old_pwd, "Prior@123");
        type(modify, R.id.et_new_pwd, "Prior@456");
        type(modify, R.id.et_new_pwd_affirm, "Prior@456");
        modify.findViewById(R.id.ll_change_pwd_ok).performClick();
        assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
        // The new password works for the priority account's phone number.
        assertEquals(DriverMainActivity.class.getName(), login("2135550199", "Prior@456").getComponent().getClassName());
    }


    private static Intent next(Activity screen) {
        // Waits for the screen to start any activity, then pops that intent so the next call sees
        // only later ones.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void awaitToast(Activity screen, int button, String message) {
        // Resetting first ensures the awaited toast comes from this click and not from an earlier
        // one with the same text.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String string(Activity screen, String name) {
        // Looks a string resource up by name, so the step tables can hold names instead of ids.
        return screen.getString(screen.getResources().getIdentifier(name, "string", screen.getPackageName()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Drains the main looper so pending adapter binds run. A row not yet bound gives null,
        // which callers poll for.
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static <T extends Activity> T personTab(T home) {
        home.findViewById(R.id.rb_person).performClick();
        idle();
        return home;
    }

    private static void idle() {
        // Runs every task already posted to the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sp(String key) {
        // A missing key reads as "", so assertions on an unset key compare with the empty string.
        return prefs().getString(key, "");
    }

    private static boolean spBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstant.SHARE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Forgets the session on this device only, so the next start shows the form again. */
    private static void signOutLocally() {
        // commit is synchronous, so the clear is finished before the test goes on.
        prefs().edit().clear().commit();
    }

    private static List<WorkInfo> works(WorkManager work, String name) {
        try {
            // Blocks on the future, and any failure becomes an AssertionError, so the test fails
            // at this lookup.
            return work.getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The gateway stand-in's androidVersion, which every login returns. */
    private static JsonObject androidVersion() throws Exception {
        // The field is private, so reflection opens it. The object returned is the store's own,
        // not a copy.
        Field field = GatewayStore.class.getDeclaredField("androidVersion");
        field.setAccessible(true);
        return (JsonObject) field.get(gateway.store());
    }

    /**
     * Fetches the page over plain HTTP from the gateway, asserting a 200 before reading the body
     * as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
