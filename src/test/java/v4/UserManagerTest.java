/*
 * These tests check how UserManager stores the user and token. Saving a guest user leaves the
 * token empty. A login token is read back by a new instance. A VIP expiry in the past counts as
 * not VIP. Logout clears the token, user, mobile and phone binding.
 */
package v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvemex.microtribe.mvp.model.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * The expireTime is the VIP end time in milliseconds, compared against the current time.
     */
    private static UserBean user(String token, long expireTime) {
        UserBean user = new UserBean();
        user.setToken(token);
        user.setMobile("13800001234");
        user.setIdcode("u42");
        user.setActiviteFlag(1);
        user.setExpireTime(expireTime);
        return user;
    }

    @Test
    public void guestHasNoTokenAndMobileLoginKeepsTokenAcrossInstances() {
        UserManager manager = UserManager.getInstance();
        assertEquals("", manager.getToken());
        // saveUser keeps the user, yet the token stays empty and the user counts as neither logged
        // in nor VIP.
        manager.saveUser(user("server-token", 0));
        assertEquals("", manager.getToken());
        assertFalse(manager.isLoggedIn());
        assertFalse(manager.isVip());

        // An expiry one day ahead makes the user VIP.
        manager.login(user("t1", System.currentTimeMillis() + 86_400_000L));
        // A new instance reads what login stored, which shows the token and user outlast the
        // instance.
        UserManager fresh = new UserManager();
        assertEquals("t1", fresh.getToken());
        assertTrue(fresh.isLoggedIn());
        assertTrue(fresh.isVip());
        assertTrue(fresh.isSubscribed());
        assertEquals("13800001234", fresh.getMobile());
        assertEquals("u42", fresh.getUserId());
    }

    @Test
    public void logoutClearsTokenAndUserAndExpiredVipIsNoVip() {
        UserManager manager = UserManager.getInstance();
        // The expiry was one second ago, so the user is logged in but not VIP.
        manager.login(user("t2", System.currentTimeMillis() - 1000));
        assertFalse(manager.isVip());
        manager.logout();
        // The new instance shows the token is cleared from storage too, not just in memory.
        assertEquals("", new UserManager().getToken());
        assertNull(manager.getUser());
        assertFalse(manager.isPhoneBound());
        assertEquals("", manager.getMobile());
    }
}
