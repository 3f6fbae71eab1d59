/*
 * Keeps the cart items in a static list shared by the whole process and sums the quantities of
 * every entry for one product id, so a product listed in several entries is counted across all of
 * them.
 */
package app.telvetra.ifund.utils;

import android.text.TextUtils;

import app.telvetra.ifund.model.ShoppingCartData;

import java.util.ArrayList;

public class Util {

	/**
	 * 购物车中的商品，由ShoppingCartPageFragment加载后设置
	 */
	public static ArrayList<ShoppingCartData.CartItem> cartList = new ArrayList<ShoppingCartData.CartItem>();

	/**
	 * 购物车中某商品的总数量
	 */
	public static int getCommodityNum(String shangpinId) {
		int num = 0;
		for (ShoppingCartData.CartItem item : cartList) {
			if (TextUtils.equals(item.getShangpin_id(), shangpinId)) {
				// Each quantity string is parsed as an int; a null or non-numeric value throws
				// NumberFormatException out of the loop.
				num += Integer.parseInt(item.getShuliang());
			}
		}
		return num;
	}
}
