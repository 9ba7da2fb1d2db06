/*
 * Builds open-API request URLs and request signatures. A URL is the prefix followed by /1/, the
 * api, the version and the key, joined by slashes. A signature is computed over the api name
 * followed by the sorted key-plus-value strings of the parameters, using the secret after it has
 * passed through Encoder. The bytes returned by Signer are passed through Encoder again.
 */
package com.alibaba.china.dw.mdsm.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名和生成访问url
 *
 */
public final class RequestSigner {
	
	/**
	 * 生成调用openAPI url
	 */
	public static String buildRequestUrl(String api, String version, String urlPrefix, String key) {
		// For example, prefix P, api a.b, version 1 and key K give P/1/a.b/1/K. A null prefix
		// becomes the text null.
		return new StringBuilder(String.valueOf(urlPrefix)).append("/1/").append(api).append("/").append(version).append("/").append(key).toString();
	}
	
	
	public static String signRequest(final String api, Map<String, String> params, String secret){
	    final List<String> queryStringList = new ArrayList<String>();
		if( params != null ) {
			for(Map.Entry<String, String> entry: params.entrySet()) {
			    // Key and value are joined with no separator, and a null key or value appears as
			    // the text null.
			    queryStringList.add(new StringBuilder(String.valueOf(entry.getKey())).append(entry.getValue()).toString());
			}
		}

	    final String[] allKeys = new String[queryStringList.size() + 1];
	    allKeys[0] = api;
	    
	    // Sorting makes the signature independent of the map's iteration order, while the api
	    // stays first and unsorted. For example, {b=2, a=1} signs as [api, a1, b2].
	    Collections.sort(queryStringList);
	    for(int i = 0; i < queryStringList.size(); i++) {
	        allKeys[i + 1] = queryStringList.get(i);
	    }
	    byte[] hmacSha1;
	    hmacSha1 = Encoder.encode(secret);
	    
	    byte[] signature = Signer.sign(allKeys, hmacSha1);
	    
	    return Encoder.encode(signature);
	}
}
