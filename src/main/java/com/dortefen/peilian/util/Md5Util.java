/*
 * Produces MD5 request signatures. Parameter names are padded with backticks to at least five
 * characters, sorted by the MD5 hex of the padded name, stripped back, and joined as name=value
 * pairs with '&'. The key is then added straight after and the whole string is hashed with encode.
 * encodeRequest, encryptMapURL and encryptURL each repeat this pipeline over a different input
 * type, while encode and encodeMd5 give lowercase 32-character hex digests. Because the order
 * comes from hashes and not from the alphabet, changing the padding rule changes the order and
 * therefore the signature.
 */
package com.dortefen.peilian.util;

import com.lidroid.xutils.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 为请求参数生成MD5签名的工具类。
 */
public class Md5Util {

	/**
	 * Lowercase hex digits, indexed by a 4-bit value.
	 */
	private static char[] hexs = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 加密请求参数
	 * 
	 * @param vp 要加密的请求参数
	 * @param encrypt_keyword 加密密钥
	 * @return 请求参数的md5
	 */
	public static String encodeRequest(List<NameValuePair> vp,String encrypt_keyword) {
		String md5 = null;
		/** 存储key集合，目的是按照特定的规则进行排序。 **/
		List<String> keys = new ArrayList<String>();
		/** 缓存name_value信息 **/
		Map<String, String> nameValueMap = new HashMap<String, String>();
		
		try {
			// A null list throws here and is caught below, so this overload returns null, while
			// the other two return an empty string.
			for ( final NameValuePair p : vp) {
				String name = p.getName();
				// Duplicate names keep the last value in the map but appear twice in keys, so that
				// name is emitted twice with the same value.
				nameValueMap.put(name, p.getValue());
				// For example, "r" becomes "r````" and "uid" becomes "uid``", while names of five
				// or more characters are kept as they are.
				while (name.length() < 5) {
					name += "`";
				}
				keys.add(name);
			}
			// 排序
			Collections.sort(keys,new Comparator<String>(){
				@Override
				public int compare(String str1, String str2) {
					return encode(str1).compareTo(encode(str2));
				}
			});
			StringBuilder md5Str = new StringBuilder("");
			for (String key : keys) {
				key = key.replaceAll("`", "");
				// Only the first pair goes without a leading '&'. For example, a=1 and b=2 with
				// key K give "a=1&b=2K" or "b=2&a=1K", depending on hash order.
				if (md5Str.toString().equals("")) {
					md5Str.append(key).append("=").append(nameValueMap.get(key));
					continue;
				}
				md5Str.append("&").append(key).append("=").append(nameValueMap.get(key));
			}
			// The key is added with no separator, so an empty list signs the key alone.
			md5Str.append(encrypt_keyword);
			md5 = encode(md5Str.toString());
		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
		}
		return md5;
	}
	
	/**
	 * 加密请求参数
	 * 
	 * @param params 要加密的请求参数
	 * @param encrypt_keyword 加密密钥
	 * @return 请求参数的md5
	 */

	public static String encodeRequest(RequestParams params,String encrypt_keyword) {
		// Signs only the list returned by getQueryStringParams.
		List<NameValuePair> vp = params.getQueryStringParams();
		return encodeRequest(vp,encrypt_keyword);
	}

	/**
	 * 对MAP的参数进行加密
	 * @param beat
	 * @return
	 */
	public static String encryptMapURL(Map<String,String> beat,String encrypt_keyword){
		// Null or empty input returns an empty string without hashing.
		if (beat == null || beat.size() ==0){
			return "";
		}
		//对URL入参排序
		List<String> params_name = new ArrayList<String>();
		Iterator iter = beat.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			while(key.length() < 5){
				key += "`";
			}
			params_name.add(key);
		}
		Collections.sort(params_name,new Comparator<String>(){
			@Override
			public int compare(String b1, String b2) {
				return encode(b1).compareTo(encode(b2));
			}
		});
		StringBuffer result = new StringBuffer();
		iter = params_name.iterator();
		while(iter.hasNext()){
			String keyValue = ((String) iter.next()).replaceAll("`", "");
			if (result.toString().equals("")){
				result.append(keyValue).append("=").append(beat.get(keyValue));
			} else {
				result.append("&").append(keyValue).append("=").append(beat.get(keyValue));
			}
		}

		//md5加密
		result.append(encrypt_keyword);
		return encode(result.toString());
	}

	/**
	 * 将URL 中的内容进行MD5加密处理
	 * @param beat
	 */
	public static String encryptURL(List<NameValuePair> beat,String encrypt_keyword){
		Map<String,String> beatObject = new HashMap<String,String>();
		if (beat == null || beat.size() ==0){
			return "";
		}
		//转换
		Iterator iter = beat.iterator();
		
		while (iter.hasNext()) {
			NameValuePair valuse = (NameValuePair) iter.next();
			// Duplicate names keep the last value here, while the name list built below still
			// holds every occurrence.
			beatObject.put(valuse.getName(), valuse.getValue());
		}
		//对URL入参排序
		List<String> params_name = new ArrayList<String>();
		iter = beat.iterator();
		while (iter.hasNext()) {
			NameValuePair valuse = (NameValuePair) iter.next();
			String parmarkey = valuse.getName();
			while(parmarkey.length() < 5){
				parmarkey += "`";
			}
			params_name.add(parmarkey);
		}
		Collections.sort(params_name,new Comparator<String>(){
			@Override
			public int compare(String b1, String b2) {
				return encode(b1).compareTo(encode(b2));
			}
		});
		StringBuffer result = new StringBuffer();
		iter = params_name.iterator();
		while(iter.hasNext()){
			String keyValue = ((String) iter.next()).replaceAll("`", "");

			if (result.toString().equals("")){
				result.append(keyValue).append("=").append(beatObject.get(keyValue));
			} else {
				result.append("&").append(keyValue).append("=").append(beatObject.get(keyValue));
			}
		}
		
		//md5加密
		result.append(encrypt_keyword);
		return encode(result.toString());
	}
	
	public static String encode(String source) {
		String s = null;
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("MD5");
			// Hashes the UTF-8 bytes, so the digest does not depend on the platform's default
			// charset.
			byte[] sbs = source.getBytes("UTF8");
			digester.update(sbs);
			byte[] rbs = digester.digest();
			char[] encries = new char[rbs.length * 2];
			for (int i = 0, k = 0; i < rbs.length; i++) {
				byte b = rbs[i];
				// b is sign-extended to int, and & 0x0F keeps only the high nibble. For example,
				// byte 0xA3 (-93) gives 'a' and then '3'.
				encries[k++] = hexs[b >>> 4 & 0x0F];
				encries[k++] = hexs[b & 0x0F];
			}
			s = new String(encries);
		} catch (Exception e) {
			LOGGER.e("peilian",e.toString());
		}
		return s;
	}
	
	/**
	 * md5加密后字母为 小写
	 * @param  sourceString 要加密的字符串，例如 "1234"
	 * @return
	 */
	public static String encodeMd5(String sourceString) {
		// Uses the platform default charset, so non-ASCII input can hash differently than in
		// encode. A null argument throws here, outside the try.
		byte[] btInput = sourceString.getBytes();
		MessageDigest mdInst;
		String result = null;
		try {
			mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				int val = ((int) md[i]) & 0xff;
				// Pads single-digit values, so 0x05 becomes "05" and not "5", which keeps the
				// result at 32 characters.
				if (val < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(val));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LOGGER.e("peilian",e.toString());
		}
		return result;
	}
	
	public static void Main(String[] agrs) {
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", "demo_user");
		params.addQueryStringParameter("password", "123");
		params.addQueryStringParameter("r", Math.random()+"");

	}
	
}
