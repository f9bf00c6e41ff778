/*
 * Holds app-wide settings and mutable shared state as public static fields: server and SMS
 * endpoints, page size, product category codes, and values carried between screens, such as the
 * chosen coupon and address, the base order of an add-on payment and the logged-in user. Any code
 * may read or overwrite them, and a value stays until some code resets it.
 */
package com.quarolix.manicure.util;

import com.quarolix.manicure.pojo.StAddress;
import com.quarolix.manicure.pojo.StDiscountUser;
import com.quarolix.manicure.pojo.StOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 系统常量
 * 
 */
public class Constant {
	
	public static boolean ADD_PAY_SELECT_GOODS_ING = false;//追加支付选服务中
	
	public static String ZLH_API_IP = "http://203.0.113.10:8080/stylist/";//正式地址
	
	public static String SMS_API_URL = "http://106.ihuyi.cn/webservice/sms.php?method=Submit";//短信网关
	
	public static final int PAGE_SIZE_10=10;//每页10条
	
	public static final int PAGE_SIZE_20=10;
	
	/**
	 * Category codes are strings, so compare them with equals, not ==.
	 */
	public static final String MEIJIA="1001";//美甲商品
	
	public static final String MEIJIE="1002";//美睫商品
	
	public static final String SHOUZHUHULI="1003";//手足护理商品
	
	public static final String MEIZUHULI="1004";//美足护理商品
	
	public static final String WENXIU="1005";//纹绣商品
	
	/**
	 * Stays null until some screen assigns it, so readers must check for null first.
	 */
	public static StOrder ADD_PAY_BASE_ORDER = null;//追加支付原订单
	
	public static String CHECK_CODE;//获取验证码
	
	public static boolean GETTING_CHECKCODE = false;//判断获取验证码状态
	
	public static StDiscountUser ORDER_CARD = null;//订单选择优惠券
	
	public static StAddress ORDER_ADDRESS = null;//订单选择地址
	
	/**
	 * Typed as Object, so readers must cast it to the concrete user type.
	 */
	public static Object LOGIN_USER = null;//当前登录用户
	
	public static String TEL = "400-000-000";//服务电话
	
	/**
	 * 收藏商品id
	 */
	public static List<String> FAV_SELECTED_IDS = new ArrayList<String>();
}
