/*
 * Wraps a remote HTTP service behind static blocking calls, each of which waits for its response
 * before returning. A typical method builds a URL under Constant.ZLH_API_IP with values passed
 * through encode, or fills a form map. It then sends a GET or POST with a UTF-8 form content type
 * and turns the response body into a status code, a boolean, the raw text, or objects parsed by
 * the shared Gson. userLogin stores the parsed user in Constant.LOGIN_USER, and uploadFiles and
 * asyncFileUpload read that field for the id they send, so they need a login first. Most methods
 * catch exceptions, print them and return null, false or 0.
 */
package com.quarolix.manicure.util;

import android.text.TextUtils;

import cn.trinea.android.common.entity.HttpRequest;
import cn.trinea.android.common.entity.HttpResponse;
import cn.trinea.android.common.util.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.quarolix.manicure.pojo.CommonData;
import com.quarolix.manicure.pojo.StAddress;
import com.quarolix.manicure.pojo.StAddressResponse;
import com.quarolix.manicure.pojo.StCustomer;
import com.quarolix.manicure.pojo.StDiscountUser;
import com.quarolix.manicure.pojo.StDiscountUserResponse;
import com.quarolix.manicure.pojo.StEmploy;
import com.quarolix.manicure.pojo.StEvalua;
import com.quarolix.manicure.pojo.StEvaluaResponse;
import com.quarolix.manicure.pojo.StGoods;
import com.quarolix.manicure.pojo.StGoodsCategory;
import com.quarolix.manicure.pojo.StGoodsResponse;
import com.quarolix.manicure.pojo.StOrder;
import com.quarolix.manicure.pojo.StOrderResponse;
import com.quarolix.manicure.pojo.StStyuser;
import com.quarolix.manicure.pojo.StStyuserResponse;
import com.quarolix.timepicker.util.TextUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceUtil {
	/**
	 * One Gson instance is used for all JSON parsing in this class.
	 */
	public static final Gson gson = new Gson();

	/**
	 * Because of String.valueOf, a null value becomes the text "null" rather than throwing, so a
	 * null id is sent as id=null. The UnsupportedEncodingException is declared but cannot occur
	 * for UTF-8, which every JVM supports.
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	/**
	 * 生成6位验证码
	 * 
	 * @return
	 */
	public static String makeCheckCode() {
		// nextDouble is in [0,1), so *9+1 lies in [1,10) and *100000 in [100000,1000000). The int
		// cast truncates that to 100000..999999, which is always six digits; for example 0.5 gives
		// 5.5, then 550000.
		return (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000) + "";
	}
	
	/**
	 * Posts the account fields, the mobile number and a message containing the code as a form, and
	 * returns true only when the body contains the literal marker "<code>2</code>". There is no
	 * try block, so any exception from the request reaches the caller.
	 */
	public static boolean sendCheckCode(String mobile, String code) {
		boolean rs =false;
		String url = Constant.SMS_API_URL;
		Map<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("account", "YOUR_SMS_ACCOUNT");
		parasMap.put("password", "YOUR_SMS_PASSWORD");
		parasMap.put("mobile", mobile);
		parasMap.put("content", "您的验证码是：【" + code + "】。请不要把验证码泄露给其他人。如非本人操作，可不用理会！");
		HttpRequest request = new HttpRequest(url, parasMap);
		request.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		HttpResponse response = HttpUtils.httpPost(request, false);
		if (response.getResponseBody().contains("<code>2</code>")) {
			rs = true;
		}
		return rs;
	}

	/**
	 * 用户注册
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @return 注册结果，1注册成功，0未知错误，-1手机号已存在
	 */
	public static int regUser(String username, String pwd) {
		// 0 is the default and is kept for an unrecognised body or any exception.
		int rs = 0;
		try {
			String url = Constant.ZLH_API_IP + "StCustomer_save.sv?plat=mobile";
			Map<String, Object> parasMap = new HashMap<String, Object>();
			parasMap.put("loginNm", username);
			parasMap.put("pwd", pwd);
			HttpRequest request = new HttpRequest(url, parasMap);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpPost(request, false);
			String responseBody = response.getResponseBody();
			// "exist" is tested before "success", so a body containing both words yields -1.
			if (responseBody.contains("exist")) {
				rs = -1;
			} else if (responseBody.contains("success")) {
				rs = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	public static int userLogin(String username, String pwd, int sign,
			String token) {
		// Result codes: 1 logged in, 0 or -1 passed through from the server, -3 when parsing
		// yields no object, and -2 on any exception, including malformed JSON.
		int rs = 0;
		try {
			// The token is URL-encoded into the query, while sign is appended as a plain int and
			// also selects the user type parsed below.
			String url = Constant.ZLH_API_IP + "login_for.sv?plat=mobile&token=" + encode(token) + "&sign=" + sign;
			Map<String, Object> parasMap = new HashMap<String, Object>();
			parasMap.put("loginNm", username);
			parasMap.put("pwd", pwd);
			HttpRequest request = new HttpRequest(url, parasMap);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpPost(request, false);
			String responseBody = response.getResponseBody();
			// This branch keeps 0 and, like the next one, stops the bare status bodies "0" and
			// "-1" from reaching the JSON parsing.
			if (responseBody.trim().equals("0")) {
				rs = 0;
			} else if(responseBody.trim().equals("-1")){
				rs = -1;
			}else{
				// sign 1 parses an StCustomer and any other value an StStyuser. Either one is
				// stored in Constant.LOGIN_USER, which the upload methods later cast back by its
				// type.
				if(sign==1){
					StCustomer loginUser = gson.fromJson(responseBody.trim(),
							StCustomer.class);
					// Gson returns null for empty input, which is mapped to -3 rather than treated
					// as a login.
					if (loginUser != null) {
						rs=1;
						Constant.LOGIN_USER = loginUser;
					}
					else{
						rs=-3;
					}
				}else{
					StStyuser loginUser = gson.fromJson(responseBody.trim(),
							StStyuser.class);
					if (loginUser != null) {
						rs=1;
						Constant.LOGIN_USER = loginUser;
					}
					else{
						rs=-3;
					}
				}
			}
		} catch (Exception e) {
			rs=-2;
			e.printStackTrace();
		}
		return rs;
	}

	public static List<StGoods> getGoods(String category, int order, int page,
			int rows, String key) {
		// Stays null when the request fails or the body parses to null, so callers must check
		// before iterating.
		List<StGoods> goodsList = null;
		try {
			String url = Constant.ZLH_API_IP + "StShop_list_data.sv?stOrder=" + order + "&page=" + page
					+ "&rows=" + rows + "&plat=mobile";
			
			// The category filter is added only when it is non-empty, so null or "" lists goods of
			// every category.
			if (!TextUtils.isEmpty(category)) {
				url=url+"&shopCategory="+encode(category);
			}
			// key is appended after "&" without encoding, so it must already be a query fragment.
			// For example, key "a=b" makes the URL end in "&plat=mobile&a=b".
			if(key!=null){
				url=url+"&"+key;
			}
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			StGoodsResponse stresponse = gson.fromJson(responseBody,
					StGoodsResponse.class);
			// The list endpoints return a wrapper object whose rows hold the current page; getRows
			// extracts it.
			if (stresponse != null) {
				goodsList = stresponse.getRows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsList;
	}

	/**
	 * 获取商品分类
	 * @param pId 父级分类ID
	 * @return
	 */
	public static List<StGoodsCategory> getGoodsCategory(String pId) {
		List<StGoodsCategory> categoryList = null;
		try {
			// A null pId is sent as the text "null" because of encode.
			String url = Constant.ZLH_API_IP + "StShopCategory_list_pId.sv?plat=mobile&pId="+encode(pId);
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			// This endpoint returns a bare JSON array, not a wrapper. The anonymous TypeToken
			// supplies the generic List element type, which erasure would otherwise lose.
			categoryList = gson.fromJson(responseBody,
					new TypeToken<List<StGoodsCategory>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}

	public static List<StStyuser> getTechnician(int order, int page, int rows) {
		List<StStyuser> technicianList = null;
		try {
			// order, page and rows are ints and go into the query unencoded.
			String url = Constant.ZLH_API_IP + "StStyuser_list_data.sv?stOrder=" + order + "&page="
					+ page + "&rows=" + rows + "&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			StStyuserResponse stresponse = gson.fromJson(responseBody,
					StStyuserResponse.class);
			if (stresponse != null) {
				technicianList = stresponse.getRows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return technicianList;
	}

	public static StGoods getGoodsDetail(String goodsId, String username) {
		StGoods goods =null;
		try {
			// Both the goods id and the login name are sent, and a null username becomes
			// "loginNm=null".
			String url = Constant.ZLH_API_IP + "StShop_load.sv?id=" + encode(goodsId)+"&loginNm="+encode(username)+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			 // Returns null on any exception or when the body parses to null.
			 goods = gson.fromJson(responseBody,StGoods.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goods;
	}

	public static StStyuser getTechnicianDetail(String technicianId) {
		StStyuser technician = null;
		try {
			String url = Constant.ZLH_API_IP + "StStyuser_load.sv?id=" + encode(technicianId)+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			// The body is parsed directly as a single StStyuser, with no wrapper object.
			technician = gson.fromJson(responseBody, StStyuser.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return technician;
	}

	public static List<StEvalua> getComment(String technicianId, int page, int rows) {
		List<StEvalua> commentList =null;
		try {
			// Comments are filtered by the id sent as stuserId and returned one page at a time.
			String url = Constant.ZLH_API_IP + "StEvalua_list_data.sv?stuserId=" + encode(technicianId)
					+ "&page="+page+"&rows="+rows+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			StEvaluaResponse stresponse = gson.fromJson(responseBody,StEvaluaResponse.class);
			if(stresponse!=null){
				commentList = stresponse.getRows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentList;
	}
	
	public static boolean addComment(StEvalua comment){
		boolean rs =false;
		try {
			String url = Constant.ZLH_API_IP + "StEvalua_save.sv?plat=mobile";
			// Each comment field goes into the POST form under the server's parameter name.
			// Success is judged only by the substring "success" in the body.
			Map<String, Object> parasMap = new HashMap<String, Object>();
			parasMap.put("customId", comment.getCustomId());
			parasMap.put("orderId", comment.getOrderId());
			parasMap.put("stuserId", comment.getStuserId());
			parasMap.put("content", comment.getContent());
			parasMap.put("evLevel", comment.getEvLevel());
			parasMap.put("shopId", comment.getShopId());
			HttpRequest request = new HttpRequest(url,parasMap);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpPost(request,false);
			if(response.getResponseBody().contains("success")){
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static List<CommonData> getADs(){
		List<CommonData> adList =null;
		try {
			String url = Constant.ZLH_API_IP + "StAd_list_data_mobile.sv?plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			// Like getGoodsCategory, this endpoint returns a bare array, so a TypeToken is used.
			adList = gson.fromJson(responseBody, new TypeToken<List<CommonData>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adList;
	}
	
	public static List<StGoods> getFavGoods(int page, int rows, String userId){
		List<StGoods> goodsList =null;
		try {
			// Favourites use a separate endpoint but the same StGoodsResponse wrapper as getGoods.
			String url = Constant.ZLH_API_IP + "StCollectShop_list_data_mobile.sv?customerId="+encode(userId)
					+ "&page="+page+"&rows="+rows+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			StGoodsResponse stresponse = gson.fromJson(responseBody,StGoodsResponse.class);
			if(stresponse!=null){
				goodsList = stresponse.getRows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsList;
	}
	
	public static boolean addFavGoods(String userId, String goodsId) {
		boolean rs =false;
		try {
			// Adding a favourite is a GET with both ids in the query, not a POST form.
			String url = Constant.ZLH_API_IP + "StCollectShop_save.sv?customerId=" + encode(userId)
					+ "&shopId="+encode(goodsId)+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			if(response.getResponseBody().contains("success")){
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static boolean delFavGoods(String userId, String goodsId) {
		boolean rs =false;
		try {
			// Mirrors addFavGoods against the removal endpoint with the same two query parameters.
			String url = Constant.ZLH_API_IP + "StCollectShop_remove_for.sv?customerId=" + encode(userId)
					+ "&shopId="+encode(goodsId)+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			if(response.getResponseBody().contains("success")){
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 
	 * @param page
	 * @param rows
	 * @param userId
	 * @param adsId 配送地址Id，为空时获取全部
	 * @return
	 */
	public static List<StAddress> getAddress(int page, int rows,
			String userId, String adsId) {
		List<StAddress> addressList =null;
		try {
			String url = Constant.ZLH_API_IP + "StAddress_list_data.sv?customerId="+encode(userId)
					+ "&page="+page+"&rows="+rows+"&plat=mobile";
			// The id filter is added only when adsId is non-empty, otherwise every address of the
			// customer is listed.
			if (!TextUtil.isEmpty(adsId)) {
				url += "&id="+encode(adsId);
			}
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			StAddressResponse stresponse = gson.fromJson(responseBody,StAddressResponse.class);
			if(stresponse!=null){
				addressList = stresponse.getRows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressList;
	}
	
	public static boolean addAddress(String id, String customerId,
			String title, String address, String flag) {
		boolean rs =false;
		try {
			String url = Constant.ZLH_API_IP + "StAddress_save.sv?plat=mobile";
			Map<String, Object> parasMap = new HashMap<String, Object>();
			parasMap.put("customerId",customerId);
			parasMap.put("title", title);
			parasMap.put("address", address);
			parasMap.put("flag", flag);
			// The id field is sent only when id is non-null, so a null id sends no id parameter at
			// all.
			if(id!=null){
				parasMap.put("id",id);
			}
			HttpRequest request = new HttpRequest(url,parasMap);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpPost(request,false);
			if(response.getResponseBody().contains("success")){
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static boolean delAddress(String userId, String addressId) {
		boolean rs =false;
		try {
			// The address is removed by GET with both the customer id and the address id in the
			// query.
			String url = Constant.ZLH_API_IP + "StAddress_remove.sv?customerId=" + encode(userId)
					+ "&id="+encode(addressId)+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			if(response.getResponseBody().contains("success")){
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 
	 * @param page
	 * @param rows
	 * @param userId
	 * @param priceAll 为空时获取全部，不为空时根据订单金额过滤可用的优惠卷
	 * @return
	 */
	public static List<StDiscountUser> getCards(int page, int rows, String userId, String priceAll) {
		List<StDiscountUser> cardList =null;
		try {
			String url ="";
			// A non-empty priceAll selects a different endpoint and adds the amount as a filter.
			if(!TextUtil.isEmpty(priceAll)){
				url= Constant.ZLH_API_IP + "StDiscount_list_order_all.sv?customerId="+encode(userId)
						+ "&page="+page+"&rows="+rows+"&plat=mobile&priceAll="+encode(priceAll);
			}else{
				url = Constant.ZLH_API_IP + "StDiscountUser_list_data.sv?customerId="+encode(userId)
						+ "&page="+page+"&rows="+rows+"&plat=mobile";
			}
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			// This repeats the emptiness test from the URL choice because the two endpoints return
			// different shapes: a bare array with priceAll, a wrapper with rows without it. Both
			// tests must stay in step.
			if(!TextUtil.isEmpty(priceAll)){
				cardList = gson.fromJson(responseBody,new TypeToken<List<StDiscountUser>>() {}.getType());
			}else{
				StDiscountUserResponse stresponse = gson.fromJson(responseBody,StDiscountUserResponse.class);
				if(stresponse!=null){
					cardList = stresponse.getRows();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardList;
	}
	
	/**
	 * 创建订单并调起支付流程
	 * @param order 订单
	 * @return 支付结果返回值，为null时创建订单失败
	 */
	public static String makeOrderPay(StOrder order){
		// Stays null only when an exception occurs. Otherwise the raw body is returned unparsed,
		// even if the server reports an error.
		String rs =null;
		try {
			String url = Constant.ZLH_API_IP + "StOrder_save.sv?plat=mobile";
			// All order fields are sent as form values, including the id and discount id, which
			// may be null in the map.
			Map<String, Object> parasMap = new HashMap<String, Object>();
			parasMap.put("customerId", order.getCustomerId());
			parasMap.put("shopId", order.getShopId());
			parasMap.put("address", order.getAddress());
			parasMap.put("appointTime", order.getAppointTime());
			parasMap.put("stUser", order.getStUser());
			parasMap.put("price", order.getPrice());
			parasMap.put("priceReduce", order.getPriceReduce());
			parasMap.put("pricePay", order.getPricePay());
			parasMap.put("priceAdd", order.getPriceAdd());
			parasMap.put("stDiscountUserId", order.getStDiscountUserId());
			parasMap.put("channel", order.getChannel());
			parasMap.put("id", order.getId());
			HttpRequest request = new HttpRequest(url,parasMap);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpPost(request,false);
			rs = response.getResponseBody();
			// The raw payment response is printed to standard output before being returned.
			System.out.println("支付返回："+rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 创建加价订单并调起支付流程
	 * @param baseOrderId 原订单ID
	 * @param order 订单
	 * @return 支付结果返回值，为null时创建订单失败
	 */
	public static String makeAddOrderPay(String baseOrderId, StOrder order){
		String rs =null;
		try {
			// Uses the append endpoint and sends the same fields as makeOrderPay plus baseOrderId,
			// which links the new order to the existing one.
			String url = Constant.ZLH_API_IP + "StOrder_save_append.sv?plat=mobile";
			Map<String, Object> parasMap = new HashMap<String, Object>();
			parasMap.put("customerId", order.getCustomerId());
			parasMap.put("shopId", order.getShopId());
			parasMap.put("address", order.getAddress());
			parasMap.put("appointTime", order.getAppointTime());
			parasMap.put("stUser", order.getStUser());
			parasMap.put("price", order.getPrice());
			parasMap.put("priceReduce", order.getPriceReduce());
			parasMap.put("pricePay", order.getPricePay());
			parasMap.put("priceAdd", order.getPriceAdd());
			parasMap.put("stDiscountUserId", order.getStDiscountUserId());
			parasMap.put("channel", order.getChannel());
			parasMap.put("baseOrderId", baseOrderId);
			parasMap.put("id", order.getId());
			HttpRequest request = new HttpRequest(url,parasMap);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpPost(request,false);
			rs = response.getResponseBody();
			System.out.println("加价支付返回："+rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	/**
	 * 获取用户订单
	 * @param userId 用户ID，为空时按技师ID查询
	 * @param stuserId 技师ID
	 * @param page 页码
	 * @param rows 每页数据条数
	 * @param status 订单状态，为空时获取全部
	 * @return
	 */
	public static List<StOrder> getOrders(String userId, String stuserId, int page,
			int rows, String status) {
		List<StOrder> orderList =null;
		try {
			String url ="";
			// userId takes precedence. stuserId is used only when userId is empty, so passing both
			// queries by customer.
			if(!TextUtil.isEmpty(userId)){
				url = Constant.ZLH_API_IP + "StOrder_list_data.sv?customerId="+encode(userId)
						+ "&page="+page+"&rows="+rows+"&plat=mobile";
			}else{
				url = Constant.ZLH_API_IP + "StOrder_list_data.sv?stUser="+encode(stuserId)
						+ "&page="+page+"&rows="+rows+"&plat=mobile";
			}
			// The status filter is sent as flag only when non-empty, otherwise orders of every
			// status are returned.
			if(!TextUtil.isEmpty(status)){
				url +="&flag="+encode(status);
			}
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			String responseBody = response.getResponseBody();
			StOrderResponse stresponse = gson.fromJson(responseBody,StOrderResponse.class);
			if(stresponse!=null){
				orderList = stresponse.getRows();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList;
	}
	
	public static boolean changOrderStatus(String orderId, String status) {
		boolean rs =false;
		try {
			// The order id and new status are both sent by GET as id and flag, and the result is
			// true only if the body contains "success".
			String url = Constant.ZLH_API_IP + "StOrder_change.sv?id=" + encode(orderId)
					+ "&flag="+encode(status)+"&plat=mobile";
			HttpRequest request = new HttpRequest(url);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpGet(request);
			if(response.getResponseBody().contains("success")){
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	public static boolean addAdvertisements(StEmploy employ){
		boolean rs =false;
		try {
			// Posts the StEmploy fields as a form to the StEmploy_save endpoint and reports
			// success by the "success" substring.
			String url = Constant.ZLH_API_IP + "StEmploy_save.sv?plat=mobile";
			Map<String, Object> parasMap = new HashMap<String, Object>();
			parasMap.put("city", employ.getCity());
			parasMap.put("name", employ.getName());
			parasMap.put("mobile", employ.getMobile());
			parasMap.put("EAge", employ.getEAge());
			parasMap.put("isOpen", employ.getIsOpen());
			parasMap.put("lookIn", employ.getLookIn());
			HttpRequest request = new HttpRequest(url,parasMap);
			request.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = HttpUtils.httpPost(request,false);
			if(response.getResponseBody().contains("success")){
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * Builds one "file" part per path in list order, then one "id" string part, and posts them
	 * through UpLoadFileUtil. It has no try block, so exceptions reach the caller. It posts to its
	 * own fixed URL rather than to a path under Constant.ZLH_API_IP.
	 */
	public static boolean uploadFiles(List<String> files){
		boolean rs =false;
		UpLoadFileUtil uf =new UpLoadFileUtil();
		String url = "http://192.168.1.100:8080/stylist/upload";
		List<UpLoadFileUtil.UpParameter> pars = new ArrayList<UpLoadFileUtil.UpParameter>();
		UpLoadFileUtil.UpParameter par;
		for (String path : files) {
			par =new UpLoadFileUtil.UpParameter();
			par.name="file";
			par.type=UpLoadFileUtil.ParType.File;
			par.data=path;
			pars.add(par);
		}
		par =new UpLoadFileUtil.UpParameter();
		par.name="id";
		par.type=UpLoadFileUtil.ParType.Str;
		// The id comes from StCustomer when the logged-in user is one, otherwise from LOGIN_USER
		// cast to StStyuser. userLogin must therefore have stored a user first.
		if(Constant.LOGIN_USER instanceof StCustomer){
			par.data=((StCustomer)Constant.LOGIN_USER).getId();
		}else{
			par.data=((StStyuser)Constant.LOGIN_USER).getId();
		}
		pars.add(par);
		String response = uf.uploadFile(url, pars);
		if(response.contains("success")){
			rs = true;
		}
		return rs;
	}
	
	@SuppressWarnings("deprecation")
	public static boolean asyncFileUpload(List<String> files) {
		boolean rs =false;
		try {
			// Runs the request on this thread, so its outcome is known before returning.
			AsyncHttpClient httpClient = new SyncHttpClient();
			// The handler is an anonymous class and cannot assign a local boolean, so a
			// one-element array carries its result out.
			final boolean[] uploaded = { false };
			// Timeout in milliseconds for the request.
			httpClient.setTimeout(6000);
			RequestParams param = new RequestParams();
			if(Constant.LOGIN_USER instanceof StCustomer){
				param.put("id", ((StCustomer)Constant.LOGIN_USER).getId());
			}else{
				param.put("id", ((StStyuser)Constant.LOGIN_USER).getId());
			}
			// With a null or empty list, no request is sent and false is returned.
			if (files != null && files.size() > 0) {
				// The counter runs from 1, so files.get(i - 1) reads every element. Paths that are
				// empty, or that do not name an existing regular file, are skipped silently.
				for (int i = 1; i <= files.size(); i++) {
					String imagePath = files.get(i - 1);
					if (!TextUtils.isEmpty(imagePath)) {
						File imageFile = new File(imagePath);
						if (imageFile != null && imageFile.isFile()
								&& imageFile.exists()) {
							param.put("file", imageFile);
						}
					}
				}
				String url = Constant.ZLH_API_IP + "/StCustomer_image_upload.sv?plat=mobile";
				httpClient.post(url, param,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String res) {
								super.onSuccess(res);
								// A non-empty body is taken as the new image value and stored on
								// the logged-in user, matching the type check used for the id.
								if(!TextUtils.isEmpty(res)){
									uploaded[0] = true;
									if(Constant.LOGIN_USER instanceof StCustomer){
										((StCustomer)Constant.LOGIN_USER).setImage(res);
									}else{
										((StStyuser)Constant.LOGIN_USER).setImage(res);
									}
								}
								System.out.println("上传成功");
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								System.out.println("上传失败");
							}
						});
				// This read is valid only because the synchronous client has already run onSuccess
				// or onFailure when post returns; a failure leaves the flag false.
				rs = uploaded[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
}
