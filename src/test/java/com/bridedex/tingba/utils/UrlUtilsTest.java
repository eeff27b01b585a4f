package com.bridedex.tingba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.bridedex.tingba.StandIn;


@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

	@Test
	public void getAndPostEnvelopesReachTheServerIntact() throws Exception {
		Backend server = StandIn.server();

		String reply = StandIn.send(false, UrlUtils.buildGetUrl("noSuchMethod", "福州 鼓楼区", "a+b/c="));
		assertEquals(-1, JsonUtils.getStatus(reply));
		assertTrue(JsonUtils.getMsg(reply).contains("noSuchMethod"));
		Backend.Call get = server.calls().get(0);
		assertEquals("noSuchMethod", get.method);
		assertEquals(new JSONArray().put("福州 鼓楼区").put("a+b/c=").toString(), get.param.toString());

		reply = StandIn.send(true, UrlUtils.buildPostUrl("otherMethod", "停车场&评论", "100%"));
		assertEquals(-1, JsonUtils.getStatus(reply));
		Backend.Call post = server.calls().get(1);
		assertEquals("otherMethod", post.method);
		assertEquals(new JSONArray().put("停车场&评论").put("100%").toString(), post.param.toString());
	}
}
