/*
 * Builds share content and posts it through ShareSDK to Sina Weibo, WeChat friends or WeChat
 * Moments, and wraps a spot name in fixed message text. Each share method initializes the SDK with
 * the given context, fills a ShareParams, attaches the caller's listener to the platform and calls
 * share, so the result is reported only to that listener.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bridedex.tingba.R;

public class ShareHelper {
	
	
	/**
	 * 转发到新浪微博
	 */
	public static void shareToSinaWeibo(Context context, boolean isFound, String url, PlatformActionListener listener) {

		// 初始化共享sdk
		ShareSDK.initSDK(context);

		// 参数
		ShareParams sp = new ShareParams();
		// isFound picks one of two fixed texts, and url is appended to either one, so a null url
		// shows up as the text null.
		if (isFound) {
			sp.setText("我用 @易泊 寻了个好车位，你来或不来，它就在这里，默然等你，空位欢喜：" + url);
		} else {
			sp.setText("本来要等很久，聪明的我用了 @易泊，找车位秒秒钟。车已停好，准备撤！感觉不赖，分享了：" + url);
		}

		// 分享微博
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.setPlatformActionListener(listener);
		plat.share(sp);
	}

	/**
	 * 转发到微信好友
	 */
	public static void shareToWechat(Context context, boolean found, String title, String text, String url, PlatformActionListener listener) {
		
		// 初始化分享sdk
		ShareSDK.initSDK(context);

		// 分享内容
		ShareParams sp = new ShareParams();
		String brieftext = "";
		// When found is false, the caller's title and text are replaced by fixed promotional copy,
		// but url is still used.
		if (found) {
			brieftext = text;
		} else {
			title = "呼呼~还好我用【易泊】找到车位了，再也不用担心被抄牌！";
			brieftext = "易泊APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。";
		}
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setText(brieftext);
		sp.setUrl(url);
		// The thumbnail is the app launcher icon, decoded from resources on every call.
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(), 
		R.drawable.ic_launcher));

		Platform wx = ShareSDK.getPlatform("Wechat");
		wx.setPlatformActionListener(listener);
		wx.share(sp);
	}

	/**
	 * 转发到微信朋友圈
	 */
	public static void shareToWechatMoments(Context context, boolean isFound, String title, String content, String imageUrl, PlatformActionListener listener) {
		// 初始化分享sdk
		ShareSDK.initSDK(context);

		//微信分享
		ShareParams wechat = new Platform.ShareParams();

		String brieftext = "";
		if (isFound) {
			brieftext = content;
		} else {
			title = "呼呼~还好我用【易泊】找到车位了，再也不用担心被抄牌！";
			brieftext = "易泊APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。";
		}
		wechat.setShareType(4);
		wechat.setTitle(title);
		wechat.setText(brieftext);
		// imageUrl goes into the link URL, the same slot that shareToWechat fills from url.
		wechat.setUrl(imageUrl);
		wechat.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

		Platform wc = ShareSDK.getPlatform("WechatMoments");
		wc.setPlatformActionListener(listener); // 设置分享事件回调
		wc.share(wechat);
	}

	/**
	 * A null spotName is concatenated as the text null, in this method and in buildInviteMessage.
	 */
	public static String buildFoundSpotMessage(String spotName) {
		String foundspot = "【易泊】帮你找好车位了：" + spotName + " ，来嘛~";
		return foundspot;
	}

	public static String buildInviteMessage(String spotname) {
		String invitemsg = "亲，赶紧的，来 " + spotname + "，再不来没位置咯！";
		return invitemsg;
	}
}
