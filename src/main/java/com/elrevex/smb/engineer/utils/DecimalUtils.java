/*
 * Formats a number with exactly two decimals and at least one integer digit, so 0.5 gives "0.50".
 */
package com.elrevex.smb.engineer.utils;

import java.text.DecimalFormat;

public class DecimalUtils {
	/**
	 * 根据传入的值返回2位小数的数据
	 */
	public static String format2Decimal(double d) {
		DecimalFormat f = new DecimalFormat("######0.00");
		
		return f.format(d);
	}

}
