/*
 * Groups the SDK's crypto helpers: RSA encrypt and decrypt delegating to RSAUtil with keys from
 * MMConst, an MD5 request signature, and a symmetric decrypt of Base64 text. A signature is built
 * by createSignWith, which passes the sorted parameter string from sortMap to MD5.encrypt32byte.
 * None of these methods keep state between calls.
 */
package com.lanravex.mmsdk.utils;

import android.util.Base64;

import com.lanravex.mmsdk.MMConst;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MMEncrypt {
	/** RSA encrypt */
	public static String encryptByRSA(String szData) throws Exception {
		return RSAUtil.encryptByPublicKey(szData, MMConst.getPublicKey());
	}

	/** RSA decrypt */
	public static String decryptByRSA(String szData) throws Exception {
		return RSAUtil.decryptByPrivateKey(szData, MMConst.getPrivateKey());
	}

	/**
	 * MD5 create sign
	 * @throws Exception
	 */
	public static String createSignWith(HashMap<String, String> paramMap) throws Exception {
		String sortParamStr = sortMap(paramMap);
		return MD5.encrypt32byte(sortParamStr);
	}

	/**
	 * Sign calculation handles parameter strings
	 * @param paramMap Parameter key-value pairs
	 */
	private static String sortMap(HashMap<String, String> paramMap) {
		String str = null;
		// A null or empty map leaves str null, and createSignWith passes that null straight to
		// MD5.encrypt32byte.
		if(paramMap != null && !paramMap.isEmpty()){
			// Keys are ordered by String.compareTo, that is by UTF-16 code unit, so uppercase
			// sorts before lowercase: keys b, A, a come out as A, a, b.
			Map<String, String> mmap = new TreeMap<String, String>(new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return o1.compareTo(o2);
				}
			});
			mmap.putAll(paramMap);

			Set<String> keySe = mmap.keySet();
			StringBuilder sb = new StringBuilder();
			boolean flag = true;
			for (String key : keySe) {
				String value = paramMap.get(key);

				// A pair with a null or empty value is dropped, key included, so {b=2, a=, c=3}
				// becomes "b=2&c=3".
				if(value == null || value.isEmpty()){
					continue;
				}
				if(flag){
					flag = false;
					sb.append(key).append("=").append(value);
				}else{
					sb.append("&").append(key).append("=").append(value);
				}
			}
			str = sb.toString();
		}
		return str;
	}
	
	
	/** AES decrypt */
	public static String decryptByAES(String sSrc, String sKey) {
		try {
			
			// The key must be exactly 16 characters. Otherwise, and on any decoding or cipher
			// failure, the method returns null instead of throwing.
			if(sKey==null||sKey.length()!=16)
			{
				return null;
			}
			byte[] raw = sKey.getBytes("utf-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] encrypted = Base64.decode(sSrc, Base64.DEFAULT);
			try {
				byte[] original = cipher.doFinal(encrypted);
				return new String(original, "utf-8");
			} catch (Exception e) {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

}
