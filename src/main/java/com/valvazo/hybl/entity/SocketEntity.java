/*
 * Holds one member-service reply as set by its producer: success flag, message, the JSON part as
 * text, the header length, and that JSON parsed into a map.
 */
package com.valvazo.hybl.entity;

import java.util.Map;

/**
 * 会员服务(SocketUtil)的返回结果
 */
public class SocketEntity {

	private boolean success;
	private String message;
	/** 报文的JSON部分 */
	private String data;
	/** 报文头的长度 */
	private int length;
	/** JSON解析后的内容 */
	private Map<String, Object> mapData;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMapData(Map<String, Object> mapData) {
		this.mapData = mapData;
	}
}
