/*
 * Carries one answer from the HTTP layer as plain get/set fields: success flag, the reply as text
 * and as a JSONObject, a message, an outcome code and, on failure, a register flag. Nothing here
 * validates or derives values; callers see exactly what the producer set. An untouched instance
 * reads status false and code 0, the same code the field comment gives for a parse or network
 * error.
 */
package com.valvazo.hybl.entity;

import org.json.JSONObject;

/**
 * HttpUtils解析后的接口结果
 */
public class ResponsMedo {

	/** success的值 */
	private boolean status;
	/** 返回的整个JSON文本 */
	private String datas;
	/** 返回的整个JSON对象 */
	private JSONObject data;
	/** msg或错误信息 */
	private String massage;
	/** 1 = 服务器正常返回，0 = 解析/网络错误，999 = 无网络，其它为HTTP状态码 */
	private int code;
	private String type;
	private String certificationmark;
	/** 失败时的isRegister */
	private boolean register;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getDatas() {
		return datas;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public String getMassage() {
		return massage;
	}

	public void setMassage(String massage) {
		this.massage = massage;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCertificationmark(String certificationmark) {
		this.certificationmark = certificationmark;
	}

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}
}
