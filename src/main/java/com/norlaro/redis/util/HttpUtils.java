/*
 * Posts form data through a Jersey resource that uses HTTP Basic auth with user "api" and the
 * given key, and reduces the reply to one int code; build the resource with createWebResource
 * before calling httpSend.
 */
package com.norlaro.redis.util;

import com.alibaba.fastjson.JSONObject;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.core.util.MultivaluedMapImpl;

public class HttpUtils {

	/**
	 * http请求
	 */
	public static int httpSend(WebResource webResource, MultivaluedMapImpl data) {
		ClientResponse response = webResource
				.type("application/x-www-form-urlencoded")
				.post(ClientResponse.class, data);
		String textEntity = response.getEntity(String.class);
		int status = response.getStatus();
		// A non-200 reply returns the HTTP status itself, so the caller gets one shared int range.
		if (status != 200) {
			return status;
		} else {
			// On 200, returns the body's JSON "error" field, which is 0 if that field is absent.
			return JSONObject.parseObject(textEntity).getIntValue("error");
		}
	}

	/**
	 * 创建发送请求
	 */
	public static WebResource createWebResource(String apikey,String httpUrl) {
		// Every call builds a new Client.
		Client client = Client.create();
        client.addFilter(new HTTPBasicAuthFilter("api", apikey));
        return client.resource(httpUrl);
	}
}
