/*
 * Volley HTTP stack that sends a MultiPartStringRequest as a multipart/form-data POST built from
 * its file and text maps. Every other request passes to HttpClientStack unchanged. For multipart
 * requests the request's method is not consulted.
 */
package com.valvazo.hybl.util.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * HttpClient栈：MultiPartStringRequest以multipart/form-data的POST发送，其它请求照常
 */
public class MultiPartStack extends HttpClientStack {

	public MultiPartStack(HttpClient client) {
		super(client);
	}

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		if (!(request instanceof MultiPartStringRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartStringRequest multiPartRequest = (MultiPartStringRequest) request;
		HttpPost httpPost = new HttpPost(request.getUrl());
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			httpPost.setHeader(header.getKey(), header.getValue());
		}
		// These are added after the request's own headers, so through setHeader an additional
		// header replaces a request header of the same name.
		for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
			httpPost.setHeader(header.getKey(), header.getValue());
		}
		Charset utf8 = Charset.forName("UTF-8");
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(utf8);
		// Each file becomes a binary part named by its map key, with the file's name as filename.
		// Text parts are declared text/plain in UTF-8 so non-ASCII values keep their characters.
		for (Map.Entry<String, File> file : multiPartRequest.getFileUploads().entrySet()) {
			builder.addBinaryBody(file.getKey(), file.getValue(),
					ContentType.DEFAULT_BINARY, file.getValue().getName());
		}
		for (Map.Entry<String, String> str : multiPartRequest.getStringUploads().entrySet()) {
			builder.addTextBody(str.getKey(), str.getValue(),
					ContentType.create("text/plain", utf8));
		}
		httpPost.setEntity(builder.build());
		HttpParams httpParams = httpPost.getParams();
		// Connecting may take at most 5000 ms; reading the response waits up to the request's own
		// timeout from its retry policy.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, request.getTimeoutMs());
		// mClient is the HttpClient given to the constructor.
		return mClient.execute(httpPost);
	}
}
