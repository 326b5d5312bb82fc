/*
 * Calls SocketUtil.call with a query_vip request for the seeded member's card and checks the
 * parsed member record. It then checks that a server signing with a different key refuses the
 * call. queryVip resets the shared answer field and polls until the callback has stored a result.
 */
package com.valvazo.hybl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.valvazo.hybl.entity.MemberEntityImpl;
import com.valvazo.hybl.entity.SocketEntity;
import com.valvazo.hybl.entity.ValvaZoAppEntityImpl;
import com.valvazo.hybl.util.SocketUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** SocketUtil.call against the replacement member service. */
public class SocketUtilTest extends AppTestBase {
	/**
	 * Written by the callback and read by the polling lambda. It is reset to null before each
	 * call, so an earlier answer is never taken for the current one.
	 */
	private SocketEntity answer;

	private SocketEntity queryVip(String card) {
		Map<String, Object> params = new HashMap<>();
		params.put("rezin_type", "query_vip");
		params.put("Vcode", card);
		params.put("Vflag", "2");
		answer = null;
		new SocketUtil().call(params, r -> answer = r);
		assertTrue(waitFor(() -> answer != null, 10000));
		return answer;
	}

	@Test
	public void queryVipReadsTheMembersCard() {
		String card = server.user(SEED_MOBILE).get("card").getAsString();

		SocketEntity r = queryVip(card);

		assertTrue(r.getMessage(), r.isSuccess());
		// The data payload is JSON for a ValvaZoAppEntityImpl, and its first item is the member
		// record for the queried card.
		MemberEntityImpl item = new Gson().fromJson(r.getData(), ValvaZoAppEntityImpl.class).getItem().get(0);
		assertEquals(card, item.getVipno());
		assertEquals(String.valueOf(server.points(SEED_MOBILE)), item.getRest());
		assertTrue(server.requests().contains("query_vip"));
	}

	@Test
	public void signMadeWithAnotherKeyIsRefused() {
		// Only the server's key changes, so the app's sign no longer matches and the call comes
		// back unsuccessful with the server's sign error message.
		server.setSignKey("ANOTHER_KEY");

		SocketEntity r = queryVip(server.user(SEED_MOBILE).get("card").getAsString());

		assertFalse(r.isSuccess());
		assertEquals("签名错误", r.getMessage());
	}
}
