/*
 * Builds the app's HTTP requests and returns each response body as a raw String, leaving all
 * parsing to the caller. Every request goes through the inherited httpManager in one of four
 * forms: a GET to a listing, switch or update URL; a POST of RequestParams for login; a POST of a
 * JSON StringEntity typed application/json; or a POST given only a URL whose arguments ride in the
 * query string. Some of those query-string POSTs pack their fields into one data value passed
 * through AES.encryptToBase64 and then URL-encoded. Exceptions while building inputs are printed
 * and swallowed, so a request is still sent with whatever was built.
 */
package com.galtenex.jianzhizhuanqian.util.network;

import android.content.Context;

import com.galtenex.jianzhizhuanqian.ZZApplication;
import com.galtenex.jianzhizhuanqian.util.AES;
import com.galtenex.jianzhizhuanqian.util.ConstantUtil;
import com.galtenex.jianzhizhuanqian.util.SharedPreferencesSettings;
import com.galtenex.jianzhizhuanqian.util.log.Logger;
import com.galtenex.jianzhizhuanqian.util.network.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SealHttpAction extends BaseAction {
    /**
     * The JSON-body methods pass CONTENT_TYPE both to the StringEntity and to httpManager.post,
     * and ENCODING is the charset used to turn the JSON text into entity bytes.
     */
    private final String CONTENT_TYPE = "application/json";
    private final String ENCODING = "utf-8";
    private SharedPreferencesSettings sps;
    /**
     * HTTPS root shared by the user, task and own endpoints; getAppAd and updateAppVersion use a
     * separate plain-HTTP host on another port.
     */
    public static final String BXC_PRE_BASE_URL = "https://app-server.example:8099";

	/**
	 * These are distinct int ids with no value repeated. No method below takes or returns one, so
	 * pairing a code with a response is left to the caller.
	 */
	public static final int REQUEST_CODE_IMAGE_HOME = 1;
	public static final int REQUEST_CODE_IMAGE_CATEGORY = 2;
	public static final int REQUEST_CODE_VIDEO = 3;
	public static final int REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST = 4;
	public static final int REQUEST_CODE_VIDEO_SEARCH = 5;
	public static final int REQUEST_CODE_IMAGE_HORIZONTAL = 6;
	public static final int REQUEST_CODE_UPDATE = 7;
	public static final int REQUEST_CODE_AD = 8;
	public static final int REQUEST_CODE_GET_HOME = 9;
	public static final int REQUEST_CODE_LOGIN = 16;
	public static final int REQUEST_CODE_SENDSMS = 17;
	public static final int REQUEST_CODE_GetUserData = 18;
	public static final int REQUEST_CODE_getVeryDayData = 19;
	public static final int REQUEST_CODE_getReceiveGold = 20;
	public static final int REQUEST_CODE_goldDoubling = 21;
	public static final int REQUEST_CODE_getVeryDayData_run = 22;
	public static final int REQUEST_CODE_getReceiveRunGold = 23;
	public static final int REQUEST_CODE_TblTeamProfit = 24;
	public static final int REQUEST_CODE_getWithdrawalSpecs = 25;
	public static final int REQUEST_CODE_withdrawalApply = 32;
	public static final int REQUEST_CODE_getGoldSpecs = 33;
	public static final int REQUEST_CODE_getGoldSpecsExchangeList = 34;
	public static final int REQUEST_CODE_goldSpecsExchange = 35;
	public static final int REQUEST_CODE_getWithdrawalList = 36;
	public static final int REQUEST_CODE_getMyTeam = 38;
	public static final int REQUEST_CODE_getRecommendRewardList = 39;
	public static final int REQUEST_CODE_getRecommendTaskList = 40;
	public static final int REQUEST_CODE_getUserNewsList = 41;
	public static final int REQUEST_CODE_submitOpinionFeedback = 48;
	public static final int REQUEST_CODE_download = 49;

	private Context mContext;

	public SealHttpAction(Context mContext) {
		// mContext keeps the Context because the GET methods and the JSON and login POSTs pass it
		// to httpManager on each call, while the query-string POSTs call httpManager without it.
		super(mContext);
		this.mContext = mContext;
		this.sps = new SharedPreferencesSettings(mContext);
	}

	/**
	 * 图片分类页面
	 *
	 * @param skip
	 * @param limit
	 * @return
	 */
	public String getImageCategory(int skip, int limit) {
		// skip is the offset and limit the page size, both sent as decimal strings, and adult is
		// always "false". For example, skip 40 and limit 20 give a query with skip=40, limit=20,
		// adult=false.
		RequestParams params = new RequestParams();
		String url = "http://service.picasso.adesk.com/v1/vertical/category?";
		params.put("skip", String.valueOf(skip));
		params.put("limit", String.valueOf(limit));
		params.put("adult", "false");
        String output = httpManager.get(mContext,url, null, params);
        try {
            // The whole body is URL-decoded as UTF-8, which also turns every '+' into a space. The
            // catch can only fire for an unsupported charset; a malformed % escape throws
            // IllegalArgumentException, which is not caught here.
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "category output:" + output);
		return output;
	}

	/**
	 * 图片分类详情
	 *
	 * @param id
	 * @param skip
	 * @param limit
	 * @return
	 */
	public String getImageCategoryImageList(String id, int skip, int limit) {
		RequestParams params = new RequestParams();
		// id is concatenated into the path unescaped, so it must already be usable as a single
		// path segment.
		String url = "http://service.picasso.adesk.com/v1/vertical/category/" + id + "/vertical?";
		params.put("skip", String.valueOf(skip));
		params.put("limit", String.valueOf(limit));
		params.put("adult", "false");
		Logger.e("xxx", "getImageCategoryImageList skip:" + skip);
		Logger.e("xxx", "getImageCategoryImageList limit:" + limit);
        String output = httpManager.get(mContext,url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageCategoryImageList output:" + output);
		return output;
	}

	/**
	 * 获取推荐图片
	 *
	 * @param skip 跳过数量
	 * @param type 0：hot 1：new 2、3、4：按分类id获取
	 * @return
	 */
	public String getImageHome(int type, int skip, int limit) {
		// url starts as the hot/new listing URL and params starts empty, so a type outside 0–4
		// sends that listing with no order, skip, limit or adult at all.
		String url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
		RequestParams params = new RequestParams();
		// Types 0 and 1 share one endpoint and differ only in order (hot or new), while types 2–4
		// each hit a fixed category path with order=hot. For example, type 1 with skip 30 and
		// limit 30 sends order=new, skip=30, limit=30, adult=false to the listing.
		if (type == 0) {
			params.put("order", "hot");
			url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
			params.put("skip", String.valueOf(skip));
			params.put("limit", String.valueOf(limit));
			params.put("adult", "false");
		} else if (1 == type) {
			params.put("order", "new");
			url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
			params.put("skip", String.valueOf(skip));
			params.put("limit", String.valueOf(limit));
			params.put("adult", "false");
		} else if (2 == type) {
			params.put("order", "hot");
			url = "http://service.picasso.adesk.com/v1/vertical/category/5109e05248d5b9368bb559dc/vertical?";
			params.put("skip", String.valueOf(skip));
			params.put("limit", String.valueOf(limit));
			params.put("adult", "false");
		} else if (3 == type) {
			params.put("order", "hot");
			url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000000/vertical?";
			params.put("skip", String.valueOf(skip));
			params.put("limit", String.valueOf(limit));
			// Types 3 and 4 pass adult as the boolean false rather than the string "false", so the
			// text sent depends on how RequestParams renders a Boolean.
			params.put("adult", false);
		} else if (4 == type) {
			params.put("order", "hot");
			url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000006/vertical?";
			params.put("skip", String.valueOf(skip));
			params.put("limit", String.valueOf(limit));
			params.put("adult", false);
		}

		Logger.e("xxx", "getImageHome skip:" + skip);
		Logger.e("xxx", "getImageHome limit:" + limit);
        String output = httpManager.get(mContext,url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + output);
		return output;
	}

	/**
	 * 获取横屏壁纸
	 *
	 * @param type
	 * @param limit
	 * @return
	 */
	public String getHorizontalImage(int type, int limit) {
		// url stays empty for any type outside 0–3, and that empty string still goes to
		// httpManager.get.
		String url = "";
		// Each fixed URL carries its own pageSize=100 and a page number equal to type + 1, so type
		// 2 loads page 3; limit reaches only the log line.
		if (type == 0) {
			url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_0&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_0&page=1&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_0";
		} else if (1 == type) {
			url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_1&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_1&page=2&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_1";
		} else if (2 == type) {
			url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_2&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_2&page=3&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_2";
		} else if (3 == type) {
			url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID_3&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID_3&page=4&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN_3";
		}

		Logger.e("xxx", "getHorizontalImage skip:" + type);
		Logger.e("xxx", "getHorizontalImage limit:" + limit);
        // No RequestParams are used, because every query value is already inside the URL string.
        String output = httpManager.get(mContext,url, null, null);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + output);
		return output;
	}

	/**
	 * 获取动态壁纸
	 *
	 * @param skip
	 * @param limit
	 * @return
	 */
	public String getVideos(int skip, int limit) {
		RequestParams params = new RequestParams();
		String url = "https://service.videowp.adesk.com/v1/videowp/featured?";
		params.put("skip", String.valueOf(skip));
		params.put("limit", String.valueOf(limit));
		params.put("adult", "false");
		Logger.e("xxx", "getVideos skip:" + skip);
		Logger.e("xxx", "getVideos limit:" + limit);
        // Unlike the image methods, getVideos and searchVideos return the body without
        // URL-decoding it.
        String output = httpManager.get(mContext,url, null, params);
        Logger.e("xxx", "getVideos output:" + output);
		return output;
	}

	/**
	 * 搜索动态图
	 *
	 * @param key
	 * @param skip
	 * @param limit
	 * @return
	 */
	public String searchVideos(String key, int skip, int limit) {
		RequestParams params = new RequestParams();
		String url = "https://service.videowp.adesk.com/v1/search?";
		params.put("skip", String.valueOf(skip));
		params.put("limit", String.valueOf(limit));
		params.put("adult", "false");
		params.put("version", "2");
		// key goes in as a parameter instead of being concatenated into url, so whatever escaping
		// RequestParams applies to values also covers it.
		params.put("key", key);
		Logger.e("xxx", "searchVideos skip:" + skip);
		Logger.e("xxx", "searchVideos limit:" + limit);
        String output = httpManager.get(mContext,url, null, params);
        Logger.e("xxx", "searchVideos output:" + output);
		return output;
	}

	public String getAppAd() {
		// switchKey is "jzzq_" followed by ZZApplication.qudao as read at call time. A null qudao
		// yields switchKey=jzzq_null, because string concatenation renders null that way.
		String url = "http://app-server.example:8089/task/appSwitch" + "?" + "switchKey=jzzq_" + ZZApplication.qudao;
        String output = httpManager.get(mContext,url, null, null);
        Logger.e("xxx", "getAppAd output:" + output);
		return output;
	}

	public String updateAppVersion() {
		// The appId int is appended in decimal and appType is fixed, so this URL is identical on
		// every call.
		String url = "http://app-server.example:8089/task/appUpdate" + "?" + "appId=" + 20201007 + "&appType=android";
        String output = httpManager.get(mContext,url, null, null);
        Logger.e("xxx", "updateAppVersion output:" + output);
		return output;
	}

	/**
	 * 注册
	 * @param code 验证码
	 * @param openId
	 * @param pid 上级id
	 * @param smsLsh 流水号
	 * @param userName 昵称
	 * @param userPhone 手机号
	 * @param userPlat 平台
	 * @return
	 */
	public String register(String code, String openId, String pid, String smsLsh, String userName, String userPhone, String userPlat) {
		// JSONObject.put with a null value removes that key, so any null argument is left out of
		// the body rather than sent as null.
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("openId", openId);
			json.put("pid", pid);
			json.put("smsLsh", smsLsh);
			json.put("userName", userName);
			json.put("userPhone", userPhone);
			json.put("userPlat", userPlat);
		}catch (Exception e){
			// A failure while filling the object only prints a trace, and the partly filled object
			// is still logged and sent.
			e.printStackTrace();
		}
		Logger.e("xxx", "register input:" + json.toString());

		StringEntity entity = null;
		// If building the entity fails, entity stays null and is still passed to httpManager.post.
		try {
			entity = new StringEntity(json.toString(), ENCODING);
			entity.setContentType(CONTENT_TYPE);
		}catch (Exception e){
			e.printStackTrace();
		}

		String url = BXC_PRE_BASE_URL + "/user/register";
		// This goes out as a JSON request body, whereas login posts its fields as RequestParams.
		String output = httpManager.post(mContext,url, entity, CONTENT_TYPE);
		Logger.e("xxx", "register output:" + output);
		return output;
	}

	/**
	 *
	 * @param code 验证码
	 * @param userPhone 手机号
	 * @return
	 */
	public String login(String code, String userPhone, String smsLsh) {
		// The phone, code and smsLsh travel as plain request parameters, not as JSON or an
		// encrypted data value.
		RequestParams params = new RequestParams();
		String url = BXC_PRE_BASE_URL + "/user/phoneLogin";
		params.put("userPhone", userPhone);
		params.put("code", code);
		params.put("smsLsh", smsLsh);
		String output = httpManager.post(mContext,url, params);
		Logger.e("xxx", "login output:" + output);
		return output;
	}

	/**
	 * 发送验证码
	 * @param userPhone
	 * @return
	 */
	public String sendSms(String userPhone){
		JSONObject json = new JSONObject();
		try {
			json.put("userPhone", userPhone);
			// smsType is always "2", and msgNo is taken from ConstantUtil.getID() each time
			// sendSms runs.
			json.put("smsType", "2");
			json.put("msgNo", ConstantUtil.getID());
		}catch (Exception e){
			e.printStackTrace();
		}

		Logger.e("xxx", "sendSms input:" + json.toString());

		// The JSON text and the key literal go to AES.encryptToBase64, and its output is the only
		// form in which these fields are sent.
		String base64Data = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY_16B");
		try {
			// URL-encoding is needed because the value goes straight into the query string. Any
			// '+', '/' or '=' in it becomes %2B, %2F or %3D, and if encoding fails the raw string
			// is appended instead.
			base64Data = URLEncoder.encode(base64Data, "UTF-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		Logger.e("xxx", "sendSms2 input:" + base64Data);
		String url = BXC_PRE_BASE_URL + "/user/sendSms" + "?" + "data=" + base64Data;
		// httpManager.post gets only the URL, so data travels in the query string and this method
		// sets no entity or content type.
		String output = httpManager.post(url);
		Logger.e("xxx", "sendSms output:" + output);
		return output;
	}

	/**
	 * 获取用户信息
	 * @return
	 */
	public String getUserData(){
		// Nothing identifying the user is added by this method; only the fixed URL is posted.
		String url = BXC_PRE_BASE_URL + "/user/getUserData";
		String output = httpManager.post(url);
		Logger.e("xxx", "getUserData output:" + output);
		return output;
	}

	/**
	 * 获取首页任务类型列表
	 * @return
	 */
	public String getHomeTaskTypeList(){
		String url = BXC_PRE_BASE_URL + "/task/getHomeTaskTypeList";
		String output = httpManager.post(url);
		Logger.e("xxx", "getHomeTaskTypeList output:" + output);
		return output;
	}

	/**
	 * 获取每日数据
	 * @return
	 */
	public String getVeryDayData(String pageState){
		// pageState is appended raw as type, without URL-encoding, so a null argument sends
		// type=null.
		String url = BXC_PRE_BASE_URL + "/task/getVeryDayData" + "?" + "type=" + pageState;
		String output = httpManager.post(url);
		Logger.e("xxx", "getVeryDayData output:" + output);
		return output;
	}

	/**
	 * 领取金币奖励
	 * @param appPackage
	 * @param receiveGold
	 * @param receiveType
	 * @param taskId
	 * @return
	 */
	public String getReceiveGold(String appPackage, String receiveGold, String receiveType, String taskId){
		JSONObject json = new JSONObject();
		try {
			json.put("appPackage", appPackage);
			// receiveGold and receiveType are parsed to int, and a non-numeric value throws
			// NumberFormatException. The catch then leaves every later key unset, so receiveGold
			// "abc" sends only appPackage while the request still goes out.
			json.put("receiveGold", Integer.parseInt(receiveGold));
			json.put("receiveType", Integer.parseInt(receiveType));
			json.put("taskId", taskId);
			// onlyId is taken from ConstantUtil.getID() on each call and is encrypted together
			// with the other fields.
			json.put("onlyId", ConstantUtil.getID());
		}catch (Exception e){
			e.printStackTrace();
		}

		Logger.e("xxx", "getReceiveGold input:" + json.toString());

		// This follows the same encrypt-then-URL-encode path as sendSms, so the query carries only
		// the data parameter.
		String base64Data = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY_16B");
		try {
			base64Data = URLEncoder.encode(base64Data, "UTF-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		Logger.e("xxx", "getReceiveGold2 input:" + base64Data);

		String url = BXC_PRE_BASE_URL + "/task/getReceiveGold" + "?" + "data=" + base64Data;
		String output = httpManager.post(url);
		Logger.e("xxx", "getReceiveGold output:" + output);
		return output;
	}

	/**
	 * 金币翻倍
	 * @param receiveId
	 * @return
	 */
	public String goldDoubling(String receiveId){
		JSONObject json = new JSONObject();
		try {
			// receiveId is put as the given string, unparsed, unlike the counts in getReceiveGold.
			json.put("receiveId", receiveId);
			json.put("onlyId", ConstantUtil.getID());
		}catch (Exception e){
			e.printStackTrace();
		}

		Logger.e("xxx", "goldDoubling input:" + json.toString());

		String base64Data = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY_16B");
		try {
			base64Data = URLEncoder.encode(base64Data, "UTF-8");
		}catch (Exception e){
			e.printStackTrace();
		}

		String url = BXC_PRE_BASE_URL + "/task/goldDoubling" + "?" + "data=" + base64Data;
		String output = httpManager.post(url);
		Logger.e("xxx", "goldDoubling output:" + output);
		return output;
	}

	/**
	 * 获取推荐任务列表
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public String getRecommendTaskList(int pageNum, int pageSize){
		// Paging values are appended as decimal ints: pageNum 2 and pageSize 10 give
		// ?pageNum=2&pageSize=10. Every paged method below uses the same pattern.
		String url = BXC_PRE_BASE_URL + "/own/getRecommendTaskList" + "?pageNum=" + pageNum + "&pageSize=" + pageSize;
		String output = httpManager.post(url);
		Logger.e("xxx", "getRecommendTaskList output:" + output);
		return output;
	}

	/**
	 * 获取下载任务列表
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public String getDownloadTaskList(int pageNum, int pageSize){
		// Unlike the /own list endpoints, this one sits under /task, though both share
		// BXC_PRE_BASE_URL.
		String url = BXC_PRE_BASE_URL + "/task/getDownloadTaskList" + "?pageNum=" + pageNum + "&pageSize=" + pageSize;
		String output = httpManager.post(url);
		Logger.e("xxx", "getDownloadTaskList output:" + output);
		return output;
	}

	/**
	 * 获取提现档位列表
	 * @return
	 */
	public String getWithdrawalSpecs(){
		String url = BXC_PRE_BASE_URL + "/own/getWithdrawalSpecs";
		String output = httpManager.post(url);
		Logger.e("xxx", "getWithdrawalSpecs output:" + output);
		return output;
	}

	/**
	 * 获取团队收益列表
	 * @return
	 */
	public String getTeamProfitList(){
		String url = BXC_PRE_BASE_URL + "/task/getTeamProfitList";
		String output = httpManager.post(url);
		Logger.e("xxx", "getTeamProfitList output:" + output);
		return output;
	}

	/**
	 * 提现申请
	 * @param accountName 姓名
	 * @param accountNumber 账号
	 * @param specsId 档位id
	 * @param withdrawalType 账号类型
	 * @return
	 */
	public String withdrawalApply(String accountName, String accountNumber, String specsId, String withdrawalType){
		// The account fields go out as a plain JSON body, not through the encrypted data parameter
		// used by getReceiveGold and goldDoubling.
		JSONObject json = new JSONObject();
		try {
			json.put("specsId", specsId);
			json.put("withdrawalType", withdrawalType);
			json.put("accountNumber", accountNumber);
			json.put("accountName", accountName);
			json.put("onlyId", ConstantUtil.getID());
		}catch (Exception e){
			e.printStackTrace();
		}
		Logger.e("xxx", "withdrawalApply input:" + json.toString());

		// As in register, a failed entity build leaves entity null and the call still proceeds.
		StringEntity entity = null;
		try {
			entity = new StringEntity(json.toString(), ENCODING);
			entity.setContentType(CONTENT_TYPE);
		}catch (Exception e){
			e.printStackTrace();
		}

		String url = BXC_PRE_BASE_URL + "/own/withdrawalApply";
		String output = httpManager.post(mContext,url, entity, CONTENT_TYPE);
		Logger.e("xxx", "withdrawalApply output:" + output);
		return output;
	}

	/**
	 * 获取金币档位列表
	 * @return
	 */
	public String getGoldSpecs(){
		String url = BXC_PRE_BASE_URL + "/own/getGoldSpecs";
		String output = httpManager.post(url);
		Logger.e("xxx", "getGoldSpecs output:" + output);
		return output;
	}

	/**
	 * 获取金币兑换记录
	 * @return
	 */
	public String getGoldSpecsExchangeList(){
		String url = BXC_PRE_BASE_URL + "/own/getGoldSpecsExchangeList";
		String output = httpManager.post(url);
		Logger.e("xxx", "getGoldSpecsExchangeList output:" + output);
		return output;
	}

	/**
	 * 金币兑换
	 * @param specsId
	 * @return
	 */
	public String goldSpecsExchange(String specsId){
		// specsId is appended raw, without URL-encoding, so a null specsId sends specsId=null.
		String url = BXC_PRE_BASE_URL + "/own/goldSpecsExchange" + "?specsId=" + specsId;
		String output = httpManager.post(url);
		Logger.e("xxx", "goldSpecsExchange output:" + output);
		return output;
	}

	/**
	 * 获取提现列表
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public String getWithdrawalList(int pageNum, int pageSize){
		// pageNum and pageSize are not checked, so zero or negative values are sent as they are.
		String url = BXC_PRE_BASE_URL + "/own/getWithdrawalList" + "?pageNum=" + pageNum + "&pageSize=" + pageSize;
		String output = httpManager.post(url);
		Logger.e("xxx", "getWithdrawalList output:" + output);
		return output;
	}

	/**
	 * 获取团队列表
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public String getMyTeam(int pageNum, int pageSize){
		String url = BXC_PRE_BASE_URL + "/own/getMyTeam" + "?pageNum=" + pageNum + "&pageSize=" + pageSize;
		String output = httpManager.post(url);
		Logger.e("xxx", "getWithdrawalList output:" + output);
		return output;
	}

	/**
	 * 获取推荐赚奖励列表
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public String getRecommendRewardList(int pageNum, int pageSize){
		String url = BXC_PRE_BASE_URL + "/own/getRecommendRewardList" + "?pageNum=" + pageNum + "&pageSize=" + pageSize;
		String output = httpManager.post(url);
		Logger.e("xxx", "getRecommendRewardList output:" + output);
		return output;
	}

	/**
	 * 获取消息列表
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public String getUserNewsList(int pageNum, int pageSize){
		String url = BXC_PRE_BASE_URL + "/own/getUserNewsList" + "?pageNum=" + pageNum + "&pageSize=" + pageSize;
		String output = httpManager.post(url);
		Logger.e("xxx", "getUserNewsList output:" + output);
		return output;
	}

	/**
	 * 意见反馈
	 * @param opinionUrl
	 * @param opinionContent
	 * @return
	 */
	public String submitOpinionFeedback(String opinionUrl, String opinionContent){
		// Either field may be null; in that case JSONObject.put drops its key, and the body
		// carries only the other field plus onlyId.
		JSONObject json = new JSONObject();
		try {
			json.put("opinionUrl", opinionUrl);
			json.put("opinionContent", opinionContent);
			json.put("onlyId", ConstantUtil.getID());
		}catch (Exception e){
			e.printStackTrace();
		}
		Logger.e("xxx", "submitOpinionFeedback input:" + json.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(json.toString(), ENCODING);
			entity.setContentType(CONTENT_TYPE);
		}catch (Exception e){
			e.printStackTrace();
		}

		String url = BXC_PRE_BASE_URL + "/own/submitOpinionFeedback";
		// This is the same JSON-body POST as register and withdrawalApply, sent with the stored
		// Context.
		String output = httpManager.post(mContext,url, entity, CONTENT_TYPE);
		Logger.e("xxx", "submitOpinionFeedback output:" + output);
		return output;
	}

}
