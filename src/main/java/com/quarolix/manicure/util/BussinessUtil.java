/*
 * Maps a numeric order status code, passed as a string, to the Chinese label shown for it.
 */
package com.quarolix.manicure.util;

public class BussinessUtil {
	
	public static String getOrderStatus(String flag){
		String status = "";
		// A null or non-numeric flag makes parseInt throw NumberFormatException; an unlisted code
		// such as 1 falls to default and returns an empty string.
		int f = Integer.parseInt(flag);
		switch (f) {
		case 0:
			status = "订单已取消/退款完成";
			break;
		case 3:
			status = "未支付";
			break;
		case 6:
			status = "等待造型师确认";
			break;
		case 9:
			status = "造型师已接单";
			break;
		case 10:
			status = "未支付";
			break;
		case 11:
			status = "造型师已接单";
			break;
		case 12:
			status = "造型师已拒绝";
			break;
		case 15:
			status = "申请退款中";
			break;
		case 16:
			status = "退款中";
			break;
		case 18:
			status = "待评价";
			break;
		case 21:
			status = "订单完成";
			break;
		default:
			break;
		}
		return status;
	}

}
