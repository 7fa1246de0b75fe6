/*
 * Builds a request signature from a parameter map. Each entry becomes "key=value", with a null
 * value written as empty. The strings are sorted, joined with no separator, suffixed with a token
 * from the string resources, and hashed with MD5 into lowercase hex.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class SignUtils {

	/**
	 * 对HashMap<String, Object>中的参数进行签名，返回签名后的字符串，如果hashMap为null，则返回null。
	 * 例如generate(HashMap)。如果HashMap中存放了a和b和c的键值对，这些键值对的值是：
	 * a=123 b=456 c=中国，按照a b c的顺序排列之后，按照a=123b=456c=中国的方式将所有内容组成一个字符串
	 * 。然后在字符串后面再加上com_7725_sdkProtocolToken的值，从而生成sign（签名）。
	 * 
	 * @param context
	 * @param hashMap
	 * @return
	 */
	public static String getSign(Context context, HashMap<String, Object> hashMap) {
		
		if (hashMap != null) {
			String[] arrays = new String[hashMap.size()];
			int i = 0;
			for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
				if (entry != null) {
					String key = entry.getKey();
					Object valueObj = entry.getValue();
					if (key != null) {
						String value = "";
						if (valueObj != null)
							value = valueObj.toString();
						arrays[i] = key + "=" + value;
						i++;
					}
				}
			}
			// Sorting the whole "key=value" strings orders them by key first, because '=' sorts
			// before letters. For example {b=2, a=1, ab=3} joins as "a=1ab=3b=2" before the token
			// is added.
			Arrays.sort(arrays);
			StringBuffer sb = new StringBuffer();
			for (int s = 0; s < arrays.length; s++) {
				sb.append(arrays[s]);
			}
			String tokey=context.getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolToken"));
			String sign = sb.toString() + tokey;
			return DigestUtils.md5Hex(sign);
		}
		return null;
	}
}
