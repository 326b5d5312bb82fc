/*
 * Static Volley helpers that send form requests and multipart uploads through one shared Apache
 * HttpClient with a persistent cookie store, and turn each reply or network failure into a
 * ResponsMedo passed to a CallBack. The static initializer builds the connection manager, the
 * client and its cookie store before any request can run. The two request queues are created
 * lazily on first use and both wrap that same client, so cookies set by a response on one queue
 * are sent by the other. Each response parser checks "validate_error" first and then reads
 * "success" and "msg"; doPostAsyn also maps HTTP 401, 500 and 503 to fixed messages. Both request
 * kinds use a 10-second timeout with no retries.
 */
package com.valvazo.hybl.util;

import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.constant.YYGConstant;
import com.valvazo.hybl.entity.ResponsMedo;
import com.valvazo.hybl.util.cookie.PersistentCookieStore;
import com.valvazo.hybl.util.upload.MultiPartStack;
import com.valvazo.hybl.util.upload.MultiPartStringRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Queue for ordinary form requests; it stays null until getRequestQueue first runs and is then
	 * reused.
	 */
	static RequestQueue requestQueue = null;
	/**
	 * Queue for multipart uploads; it is built over MultiPartStack instead of HttpClientStack, but
	 * on the same client.
	 */
	static RequestQueue requestQueueUpload = null;
	static Response.Listener<String> mResonseListenerString;
	static Response.ErrorListener mErrorListener;

	private static ThreadSafeClientConnManager cm = null;
	private static DefaultHttpClient httpclient = null;
	static {
		cm = new ThreadSafeClientConnManager();
		// Caps the pool at four connections in total, and both queues draw from this pool because
		// both wrap httpclient.
		cm.setMaxTotal(4);
		httpclient = new DefaultHttpClient(cm);
		// This runs when the class is first touched, so AppApplication.getApp() must already
		// return the application by then.
		CookieStore cookieStore = new PersistentCookieStore(
				AppApplication.getApp().getApplicationContext());
		httpclient.setCookieStore(cookieStore);
		mResonseListenerString = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

			}
		};
		mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				if (error != null) {
					if (error.networkResponse != null) {

					}
				}
			}
		};
	}

	/**
	 * 请求回调
	 */
	public interface CallBack {
		/**
		 * Receives the outcome of a request as one ResponsMedo, both on success and on failure;
		 * isStatus tells which, and getCode separates the cases.
		 */
		public void onRequestComplete(ResponsMedo responsMedo);
	}

	public static DefaultHttpClient getHttpClient() {
		return httpclient;
	}

	/**
	 * synchronized so that two threads calling for the first time at once cannot each build their
	 * own queue.
	 */
	private static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// HttpClientStack routes every request through the shared client, so the persistent
			// cookie store is applied to it.
			requestQueue = Volley.newRequestQueue(AppApplication.getApp(),
					new HttpClientStack(HttpUtils.getHttpClient()));
		}
		return requestQueue;
	}

	/**
	 * Same lazy, synchronized creation as getRequestQueue, but MultiPartStack builds the multipart
	 * body for upload requests.
	 */
	private static synchronized RequestQueue getRequestQueueUpload() {
		if (requestQueueUpload == null) {
			requestQueueUpload = Volley.newRequestQueue(AppApplication.getApp(),
					new MultiPartStack(HttpUtils.getHttpClient()));
		}
		return requestQueueUpload;
	}

	public static void clearCookie() {
		CookieStore cookieStore = new PersistentCookieStore(
				AppApplication.getApp().getApplicationContext());
		if (cookieStore != null) {
			cookieStore.clear();
		}
		// The client holds the PersistentCookieStore instance made in the static block, which is a
		// separate object from the one cleared above, so it is cleared as well.
		getHttpClient().getCookieStore().clear();
	}

	/**
	 * Reads cookies through a new PersistentCookieStore over the application context rather than
	 * the client's instance; it returns true only when at least one cookie comes back.
	 */
	public static boolean isCookieExist() {
		CookieStore cookieStore = new PersistentCookieStore(
				AppApplication.getApp().getApplicationContext());
		List<Cookie> lstCookies = cookieStore.getCookies();
		if (lstCookies != null && !lstCookies.isEmpty())
			return true;
		return false;
	}

	/**
	 * Sends files and params as one multipart POST on the upload queue; the parsed reply or the
	 * failure reaches callBack on Volley's response delivery. A null url returns without queueing
	 * a request or calling callBack.
	 */
	public static void doUploadFileRequest(String url,
			final Map<String, File> files, final Map<String, String> params,
			final CallBack callBack) {
		if (url != null && mResonseListenerString != null) {
			requestQueueUpload = getRequestQueueUpload();
			MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
					Request.Method.POST, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println(response);
							ResponsMedo responsMedo;
							try {
								JSONObject jsonObject = new JSONObject(response);
								responsMedo = new ResponsMedo();
								// Only the first key's message is reported. An empty
								// "validate_error" object holds no error, so "success" decides.
								if (!jsonObject.isNull("validate_error")
										&& jsonObject.getJSONObject("validate_error").length() > 0) { // 验证出现错误
									JSONObject jsonObjectError = jsonObject
											.getJSONObject("validate_error");
									Iterator<String> iterator = jsonObjectError
											.keys();
									responsMedo.setStatus(false);
									responsMedo.setMassage(jsonObjectError
											.getString(iterator.next()));
									// Code 0 marks a validation error, a parse failure or a
									// transport failure; code 1 means the server answered with a
									// "success" flag.
									responsMedo.setCode(0);
								} else {
									// getBoolean throws when "success" is missing or not a
									// boolean, and the catch below turns that into a failure with
									// code 0.
									if (jsonObject.getBoolean("success")) {
										responsMedo.setStatus(true);
										responsMedo.setData(jsonObject);
										responsMedo.setDatas(response);
										responsMedo
												.setMassage((jsonObject
														.isNull("msg")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("msg")));
									} else {
										responsMedo.setStatus(false);
										responsMedo
												.setMassage((jsonObject
														.isNull("msg")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("msg")));
									}
									// Code 1 is set whether success was true or false. For
									// example, {"success":false,"msg":"x"} gives status false,
									// message "x", code 1, while
									// {"validate_error":{"phone":"bad"}} gives status false,
									// message "bad", code 0.
									responsMedo.setCode(1);
								}
								if (callBack != null)
									callBack.onRequestComplete(responsMedo);

							} catch (Exception e) {

								// Any exception, including a body that is not JSON, yields status
								// false, code 0 and the exception's message.
								responsMedo = new ResponsMedo();
								responsMedo.setStatus(false);
								responsMedo.setMassage(e.getMessage());
								responsMedo.setCode(0);
								if (callBack != null)
									callBack.onRequestComplete(responsMedo);
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Upload transport failures get code 0 and the raw error message,
							// without the status-code mapping that doPostAsyn applies.
							ResponsMedo responsMedo = new ResponsMedo();
							responsMedo.setStatus(false);
							responsMedo.setMassage(volleyError.getMessage());
							responsMedo.setCode(0);
							if (callBack != null)
								callBack.onRequestComplete(responsMedo);
						}

					}) {

				@Override
				public Map<String, File> getFileUploads() {
					// The result of super is discarded; the multipart body uses the caller's files
					// map exactly as it was passed in.
					super.getFileUploads();
					return files;
				}

				@Override
				public Map<String, String> getStringUploads() {
					return params;
				}

			};
			// A 10000 ms timeout, 0 retries and a backoff multiplier of 1.0, so each upload is
			// sent at most once.
			multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
					1.0F));
			requestQueueUpload.add(multiPartRequest);
		}

	}

	/***
	 * 使用StringRequest请求
	 * 
	 * @param urlStr
	 * @param method
	 * @param searchMap
	 * @param callBack
	 * @throws Exception
	 */
	public static void doPostAsyn(final String urlStr, int method,
			final Map<String, String> searchMap, final CallBack callBack)
			throws Exception {
		// With no network, the callback runs at once on the caller's thread with code 999, and no
		// request is queued.
		if (!NetUtils.isNetworkAvailable(AppApplication.getApp()
				.getApplicationContext())) {
			ResponsMedo responsMedo = new ResponsMedo();
			responsMedo.setStatus(false);
			responsMedo.setCode(999);
			responsMedo.setMassage("没有网络,请检查网络设置");
			if (callBack != null)
				callBack.onRequestComplete(responsMedo);
		} else {
			RequestQueue requestQueue = getRequestQueue();
			// method is passed straight through. Volley reads getParams only for methods that
			// carry a body, so for GET the searchMap is not sent and is used only by the 401
			// checks below.
			StringRequest stringRequest = new StringRequest(method, urlStr,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							ResponsMedo responsMedo;
							try {
								JSONObject jsonObject = new JSONObject(response);
								responsMedo = new ResponsMedo();
								if (!jsonObject.isNull("validate_error")
										&& jsonObject.getJSONObject("validate_error").length() > 0) { // 验证出现错误
									JSONObject jsonObjectError = jsonObject
											.getJSONObject("validate_error");
									Iterator<String> iterator = jsonObjectError
											.keys();
									responsMedo.setStatus(false);
									responsMedo.setMassage(jsonObjectError
											.getString(iterator.next()));
									responsMedo.setCode(0);
								} else {
									// Unlike the upload parser, both branches here also copy
									// "type" and "certificationmark", with a missing or null value
									// read as "".
									if (jsonObject.getBoolean("success")) {
										responsMedo.setStatus(true);
										responsMedo.setData(jsonObject);
										responsMedo.setDatas(response);
										responsMedo
												.setMassage((jsonObject
														.isNull("msg")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("msg")));
										responsMedo.setCode(1);
										responsMedo
												.setType((jsonObject
														.isNull("type")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("type")));
										responsMedo
												.setCertificationmark((jsonObject
														.isNull("certificationmark")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("certificationmark")));
									} else {
										// The failure branch still stores the whole JSON and the
										// raw body and sets code 1, so callers can read fields
										// from a rejected reply.
										responsMedo.setStatus(false);
										// "isRegister" is false when the body leaves it out.
										responsMedo.setRegister(StringUtils
												.NullToBoolean(jsonObject
														.optBoolean("isRegister")));

										responsMedo
												.setMassage((jsonObject
														.isNull("msg")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("msg")));
										responsMedo.setCode(1);
										responsMedo
												.setType((jsonObject
														.isNull("type")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("type")));
										responsMedo
												.setCertificationmark((jsonObject
														.isNull("certificationmark")) ? ""
														: StringUtils
																.NullToStr(jsonObject
																		.getString("certificationmark")));
										responsMedo.setData(jsonObject);
										responsMedo.setDatas(response);
									}
								}
								if (callBack != null)
									callBack.onRequestComplete(responsMedo);
							} catch (JSONException e) {
								e.printStackTrace();
								responsMedo = new ResponsMedo();
								responsMedo.setStatus(false);
								responsMedo.setMassage(e.getMessage());
								responsMedo.setCode(0);
								if (callBack != null)
									callBack.onRequestComplete(responsMedo);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							volleyError.printStackTrace();
							ResponsMedo responsMedo = new ResponsMedo();
							responsMedo.setStatus(false);
							// The HTTP status becomes the code only when a response with a body
							// came back; otherwise the code keeps whatever ResponsMedo starts
							// with.
							if (volleyError.networkResponse != null
									&& volleyError.networkResponse.data != null) {
								responsMedo
										.setCode(volleyError.networkResponse.statusCode);
								// On 401 the stored user info is cleared first. The message then
								// depends on searchMap's "checkMyApp": MyFragment, LiQuan or
								// MessageList give IsNotLogin, HuiYuanKa gives IsNeedLogin, and
								// any other or missing value gives the fixed "logged in elsewhere"
								// text.
								if (responsMedo.getCode() == 401) {
									UserUtils.cleanUserInfo();
									// 用户在别处登录
									if (searchMap != null
											&& StringUtils
													.isNotEmpty(searchMap
															.get("checkMyApp"))) {
										if (YYGConstant.MyFragment
												.equals(StringUtils
														.NullToStr(searchMap
																.get("checkMyApp")))
												|| YYGConstant.LiQuan
														.equals(StringUtils
																.NullToStr(searchMap
																		.get("checkMyApp")))
												|| YYGConstant.MessageList
														.equals(StringUtils
																.NullToStr(searchMap
																		.get("checkMyApp")))) {
											responsMedo
													.setMassage(YYGConstant.IsNotLogin);
										} else {
											if (YYGConstant.HuiYuanKa
													.equals(StringUtils
															.NullToStr(searchMap
																	.get("checkMyApp")))) {
												responsMedo
														.setMassage(YYGConstant.IsNeedLogin);
											} else {
												responsMedo
														.setMassage("您的账号已在别处登录，请重新登录!");
											}

										}
									} else
										responsMedo
												.setMassage("您的账号已在别处登录，请重新登录!");
								} else if (responsMedo.getCode() == 500) {
									// A 500 maps to the server-error resource string, and a 503
									// maps to the retry-network string.
									responsMedo.setMassage(AppApplication
											.getApp().getApplicationContext()
											.getString(R.string.error_msg_server_errror));
								} else if (responsMedo.getCode() == 503) {
									responsMedo.setMassage(AppApplication
											.getApp().getApplicationContext()
											.getString(R.string.error_msg_try_net));
								} else
									responsMedo = getMessage(responsMedo,
											volleyError.toString());
							} else {
								// With no usable response, the message is classified from
								// volleyError.toString(). For example, a timeout gives
								// "com.android.volley.TimeoutError", which matches "timeout" in
								// getMessage.
								if (StringUtils.isNotEmpty(volleyError
										.toString()))
									responsMedo = getMessage(responsMedo,
											volleyError.toString());
								else
									responsMedo.setMassage("服务器连接失败!");
							}
							if (callBack != null)
								callBack.onRequestComplete(responsMedo);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					return searchMap;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					Response result;
					try {
						// Always decodes the body as UTF-8 and ignores any charset in the
						// Content-Type header; the parsed cache headers are passed along with the
						// result.
						String dataString = new String(response.data, "UTF-8");
						result = Response.success(dataString,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported on Java, but the checked exception still has
						// to be handled.
						result = Response.error(new ParseError(e));
					}
					return result;
				}

			};
			// Same policy as uploads: 10 s timeout and no retry, so a POST is never sent twice.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
					1.0F));
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * Case-insensitive substring match on the error text, returning the same instance it was
	 * given; msg must not be null. For example, "com.android.volley.NoConnectionError:
	 * java.net.UnknownHostException" contains "noconnectionerror" and gets error_msg_try_net. All
	 * three matched kinds share that string, and any other text is stored unchanged.
	 */
	public static ResponsMedo getMessage(ResponsMedo responsMedo, String msg) {
		if (msg.toLowerCase().indexOf("timeout") > -1) {
			responsMedo.setMassage(AppApplication.getApp()
					.getApplicationContext()
					.getString(R.string.error_msg_try_net));
		} else if (msg.toLowerCase().indexOf("servererror") > -1) {
			responsMedo.setMassage(AppApplication.getApp()
					.getApplicationContext()
					.getString(R.string.error_msg_try_net));
		} else if (msg.toLowerCase().indexOf("noconnectionerror") > -1) {
			responsMedo.setMassage(AppApplication.getApp()
					.getApplicationContext()
					.getString(R.string.error_msg_try_net));
		} else {
			responsMedo.setMassage(msg);
		}
		return responsMedo;
	}
}
