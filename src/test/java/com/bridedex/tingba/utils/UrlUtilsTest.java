package com.bridedex.tingba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.bridedex.tingba.StandIn;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

	private final String[] reply = new String[1];

	@Test
	public void getAndPostEnvelopesReachTheServerIntact() throws Exception {
		Backend server = StandIn.server();

		send(false, UrlUtils.buildGetUrl("noSuchMethod", "福州 鼓楼区", "a+b/c="));
		assertEquals(-1, JsonUtils.getStatus(reply[0]));
		assertTrue(JsonUtils.getMsg(reply[0]).contains("noSuchMethod"));
		Backend.Call get = server.calls().get(0);
		assertEquals("noSuchMethod", get.method);
		assertEquals(new JSONArray().put("福州 鼓楼区").put("a+b/c=").toString(), get.param.toString());

		send(true, UrlUtils.buildPostUrl("otherMethod", "停车场&评论", "100%"));
		assertEquals(-1, JsonUtils.getStatus(reply[0]));
		Backend.Call post = server.calls().get(1);
		assertEquals("otherMethod", post.method);
		assertEquals(new JSONArray().put("停车场&评论").put("100%").toString(), post.param.toString());
	}

	private void send(boolean post, String url) throws Exception {
		reply[0] = null;
		AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				reply[0] = t;
			}
		};
		if (post) {
			new FinalHttp().post(url, callBack);
		} else {
			new FinalHttp().get(url, callBack);
		}
		StandIn.await(() -> reply[0] != null);
	}
}
