/*
 * Runs the app's network layer against the stub server from StubServerRule, using the ApiService
 * held by the application object. Each call blocks on the first emission with
 * toBlocking().first(), so the reply is complete before any assertion runs. One test reads a
 * decoded reply into IndexList, one keeps a mobile-login token and then sees an unknown token log
 * the user out, and one checks a registration reply read as a plain map before a guest login.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.mvp.model.BaseResponse;
import com.ralvemex.microtribe.mvp.model.IndexList;
import com.ralvemex.microtribe.mvp.model.UserBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StubServerRule;
import v4.UserManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * Fetched from the application Robolectric created, so requests go through the app's own
     * configured client rather than one built in the test.
     */
    private ApiService api() {
        return ((MintsApplication) MintsApplication.getContext()).getApiService();
    }

    /**
     * The map is mutable so a test can add keys after building it, as the login test does with the
     * code.
     */
    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void signedEncryptedRequestComesBackDecryptedIntoTheBean() {
        // The server answers only a request whose sign and check hold and whose data it decrypts.
        BaseResponse<IndexList> response = api().getIndexList(map("vedioId", "101")).toBlocking().first();
        assertEquals(200, response.getStatus());
        // The id sent as the string "101" comes back as the int 101 inside the decoded IndexList.
        assertEquals(101, response.getData().getVedioMsg().getVedioId());
        assertEquals(3, response.getData().getList().size());
        assertEquals(2, response.getData().getTip().size());
    }

    @Test
    public void mobileLoginTokenIsKeptAndAnUnknownOneLogsOut() {
        // The code has to be requested first so that codeFor can read back the one the stub server
        // issued for this number.
        api().sendMobileCode(map("mobile", "13800138000")).toBlocking().first();
        Map<String, Object> login = map("mobile", "13800138000");
        login.put("code", stub.server().codeFor("13800138000"));
        UserManager.getInstance().login(api().mobileLogin(login).toBlocking().first().getData());
        BaseResponse<UserBean> user = api().getBaseMsg(new HashMap<>()).toBlocking().first();
        assertEquals("13800138000", user.getData().getMobile());
        assertTrue(UserManager.getInstance().isLoggedIn());

        // The stub does not know this token and answers 401, and the assertions after it show that
        // a 401 clears both the login state and the stored user.
        UserManager.getInstance().setToken("expired");
        assertEquals(401, api().getBaseMsg(new HashMap<>()).toBlocking().first().getStatus());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void registerBeforeAnswersPlainlyAndLetsTheGuestIn() {
        // Built through RegisterApi's own factory, not ApiService, and its reply is read as a raw
        // map, not as a BaseResponse.
        Object answer = RegisterApi.RegisterApiFactory.create().registerBefore(map("deviceId", "dev-1")).toBlocking().first();
        assertEquals(true, ((Map<?, ?>) answer).get("registered"));
        BaseResponse<UserBean> guest = api().visitorLogin(map("deviceId", "dev-1")).toBlocking().first();
        assertEquals(200, guest.getStatus());
        assertEquals("", guest.getData().getToken());
    }
}
