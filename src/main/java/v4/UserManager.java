package v4;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvemex.microtribe.mvp.model.UserBean;
import com.ralvemex.microtribe.utils.PreferenceUtils;

import u4.AppState;

/**
 * The user (guest or signed in by mobile) and the session token, kept in the app's preferences
 * so they survive a restart.
 */
public class UserManager {
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_USER = "user_bean";
    private static final UserManager INSTANCE = new UserManager();

    UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The session token, "" when there is none (a guest). */
    public String getToken() {
        return PreferenceUtils.get().getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        PreferenceUtils.get().putString(KEY_TOKEN, token == null ? "" : token);
    }

    /** Keeps the user; the token is left as it is (a guest's user carries none). */
    public void saveUser(UserBean user) {
        PreferenceUtils.get().putString(KEY_USER, new Gson().toJson(user));
    }

    /** Signs in with the user mobileLogin returned: keeps it and its token. */
    public void login(UserBean user) {
        setToken(user.getToken());
        saveUser(user);
    }

    public UserBean getUser() {
        String json = PreferenceUtils.get().getString(KEY_USER, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserBean.class);
    }

    /** Forgets the token and the user. */
    public void logout() {
        PreferenceUtils.get().remove(KEY_TOKEN);
        PreferenceUtils.get().remove(KEY_USER);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The bound mobile number, "" when none. */
    public String getMobile() {
        UserBean user = getUser();
        return user == null || user.getMobile() == null ? "" : user.getMobile();
    }

    public boolean isPhoneBound() {
        return !TextUtils.isEmpty(getMobile());
    }

    /** The user's id code, "" when there is no user. */
    public String getUserId() {
        UserBean user = getUser();
        return user == null || user.getIdcode() == null ? "" : user.getIdcode();
    }

    /** A VIP member: forever, or until the expiry time. */
    public boolean isVip() {
        UserBean user = getUser();
        return user != null && (user.isForever() || user.getExpireTime() > System.currentTimeMillis());
    }

    /** VIP purchase is offered to this user. */
    public boolean isSubscribed() {
        UserBean user = getUser();
        return user != null && user.getActiviteFlag() == 1;
    }

    /** The home page opens the VIP page when purchase is offered and it is not open already. */
    public boolean shouldShowVipPage() {
        return isSubscribed() && !AppState.INSTANCE.getVipPageOpen();
    }

    /** The recommend tab plays the app's own videos rather than the drama SDK's. */
    public boolean isTxVideoEnabled() {
        UserBean user = getUser();
        return user != null && user.isTxVideo();
    }
}
