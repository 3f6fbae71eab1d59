/*
 * Static validators for form input: each returns false on null, then matches a regular expression.
 * The ID check adds a weighted checksum over the first 17 digits.
 */
package app.telvetra.ifund.utils;

public class InputFormatCheckUtil {

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 验证码：6位数字
	 */
	public static boolean isValidSecurityCode(String code) {
		return code != null && code.matches("\\d{6}");
	}

	/**
	 * 密码：6-16位字母、数字或符号，不含空格
	 */
	public static boolean isValidPassword(String pwd) {
		return pwd != null && pwd.matches("[\\x21-\\x7E]{6,16}");
	}

	/**
	 * 18位身份证号：前17位数字，最后一位为校验码（数字或X）
	 */
	public static boolean isValidIdCode(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum mod 11 indexes the expected last character, e.g. a remainder of 2
		// expects 'X'; uppercasing lets a lowercase x pass.
		return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
