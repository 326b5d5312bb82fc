/*
 * Drives HttpUtils.doPostAsyn against the test server from AppTestBase and checks the ResponsMedo
 * each callback delivers. The cases are a successful start-up fetch, a server refusal, a 401 after
 * a second login, the 401 message for the card screen, and the answer given with no network. Every
 * test goes through call, which resets the shared answer field, fires one request and blocks until
 * the callback has written it. The tests therefore send one request at a time and read the reply
 * only after the wait.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ConfigListImpl;
import com.valvazo.hybl.entity.ConfigManage;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.entity.Variable;
import com.valvazo.hybl.util.CreateMD5;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.UserUtils;

import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

/** HttpUtils.doPostAsyn against the replacement HTTP server. */
public class HttpUtilsTest extends AppTestBase {
	/**
	 * Written by the callback of the latest request and read back by call; null means no reply has
	 * arrived yet.
	 */
	private ResponsMedo answer;

	/**
	 * Method 0 sends a GET and 1 a POST, as the request-log checks below show ("GET
	 * app/startupPageData.do" for 0, "POST app/indexAll.do" for 1).
	 */
	private ResponsMedo call(String url, int method, Map<String, String> params) throws Exception {
		// Cleared first so that a reply left over from an earlier call cannot satisfy the wait
		// below.
		answer = null;
		HttpUtils.doPostAsyn(url, method, params, r -> answer = r);
		// Fails after 10000 ms if the callback never fires; the message names the URL that went
		// unanswered.
		assertTrue("no answer from " + url, waitFor(() -> answer != null, 10000));
		return answer;
	}

	@Test
	public void startUpDataComesFromTheServer() throws Exception {
		ResponsMedo r = call(YYGConstant.STARTUP_PAGE_DATA, 0, null);

		assertTrue(r.isStatus());
		// The constant base URL must equal the test server's, or the request log checked next
		// would not contain the call.
		assertEquals(server.baseUrl(), YYGConstant.BASE_URL);
		assertTrue(server.requests().contains("GET app/startupPageData.do"));
		String imageServer = null;
		// Decodes the datas JSON into the variable list and keeps the value of image_server_url,
		// which must carry the server's own HTTP port.
		for (Variable v : new Gson().fromJson(r.getDatas(), ConfigListImpl.class).getVariableList())
			if ("image_server_url".equals(v.getVname())) imageServer = v.getVvalue();
		assertEquals("//127.0.0.1:" + server.httpPort() + "/img/", imageServer);
	}

	@Test
	public void failureBringsTheServerMessage() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", "12345");

		// The five-digit mobile "12345" makes the server refuse with code 1, and its message must
		// reach the response unchanged.
		ResponsMedo r = call(YYGConstant.CODEFORLOGIN, 1, params);

		assertFalse(r.isStatus());
		assertEquals(1, r.getCode());
		assertEquals("请输入正确的手机号", r.getMassage());
		assertFalse(r.isRegister());
	}

	@Test
	public void loginElsewhereGives401AndClearsTheStoredUser() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", SEED_MOBILE);
		params.put("password", CreateMD5.getMd5(SEED_PASSWORD));
		// Logs in with the MD5 of the seeded password, then stores user id 1001 in the config
		// table so that the next USERINFO call runs as a logged-in user.
		assertTrue(call(YYGConstant.PWDFORLOGIN, 1, params).isStatus());
		ConfigManage.getManage(AppApplication.getApp().getSQLHelper()).updateConfigValue(UserUtils.userid, "1001");
		assertTrue(call(YYGConstant.USERINFO, 0, null).isStatus());

		// the same member logs in on another device: this session ends
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(YYGConstant.PWDFORLOGIN))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("mobile=" + SEED_MOBILE + "&password="
						+ CreateMD5.getMd5(SEED_PASSWORD))).build(), HttpResponse.BodyHandlers.ofString());
		// The second login came from a separate HttpClient, which holds none of this app's
		// cookies, so the app's own session is now stale and USERINFO answers 401.
		ResponsMedo r = call(YYGConstant.USERINFO, 0, null);

		assertEquals(401, r.getCode());
		assertEquals("您的账号已在别处登录，请重新登录!", r.getMassage());
		// Besides the code and message, a 401 clears the stored user id, leaving the empty string.
		assertEquals("", UserUtils.getUserId());
	}

	@Test
	public void a401ForTheCardScreenBringsItsNeedsLoginMessage() throws Exception {
		Map<String, String> params = new HashMap<>();
		// Marks the request as coming from the card screen, whose 401 must carry IsNeedLogin
		// rather than the server's text.
		params.put("checkMyApp", YYGConstant.HuiYuanKa);

		ResponsMedo r = call(YYGConstant.USERINFO, 0, params);

		assertEquals(401, r.getCode());
		assertEquals(YYGConstant.IsNeedLogin, r.getMassage());
	}

	@Test
	public void noNetworkAnswersAtOnceWithoutARequest() throws Exception {
		// With no active network, HttpUtils answers at once with code 999, and the request log
		// proves that nothing reached the server.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		ResponsMedo r = call(YYGConstant.INDEX_ALL, 1, new HashMap<>());

		assertEquals(999, r.getCode());
		assertEquals("没有网络,请检查网络设置", r.getMassage());
		assertFalse(server.requests().contains("POST app/indexAll.do"));
	}
}
