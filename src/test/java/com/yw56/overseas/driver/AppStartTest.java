/*
 * Checks the first launch and a later one. On the first launch the application is MyApplication,
 * its database is open, and the login form stays up. After a login through the form, a fresh
 * launcher screen finishes at once and starts DriverMainActivity.
 */
package com.yw56.overseas.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import com.yw56.overseas.driver.ui.activity.DriverMainActivity;
import com.yw56.overseas.driver.ui.activity.LoginActivity;
import com.yw56.overseas.driver.utils.GreenDaoManager;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void startOpensDatabaseAndLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(GreenDaoManager.getDaoSession().getDatabase().getRawDatabase() != null);
        LoginActivity login = launch();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_ok).isShown());
    }

    @Test
    public void secondStartSkipsTheForm() {
        assertEquals(DriverMainActivity.class.getName(),
                login("D1001", "Driver@123").getComponent().getClassName());
        // The login above was made in this same test, so this second launcher screen is the one
        // expected to skip the form.
        LoginActivity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(DriverMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
