/*
 * Volley request whose upload parts come from two overridable getters, both empty here, and whose
 * response body is decoded as UTF-8 and handed to the listener. MultiPartStack turns the getters
 * into the multipart body.
 */
package com.valvazo.hybl.util.upload;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * 文件上传请求：MultiPartStack把getFileUploads的文件和getStringUploads的文本作为multipart发送，
 * 返回UTF-8字符串
 */
public class MultiPartStringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public MultiPartStringRequest(int method, String url,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public Map<String, File> getFileUploads() {
		return Collections.emptyMap();
	}

	public Map<String, String> getStringUploads() {
		return Collections.emptyMap();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// UTF-8 is used whatever charset the response declares; the cache entry still comes
			// from the response headers.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener simply drops the response.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
