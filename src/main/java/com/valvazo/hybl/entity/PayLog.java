/*
 * Serializable record of one payment: who paid, when, the payment type and platform, the amount,
 * the related resource and the amount actually paid. Every setter stores its value as given,
 * except the log id setter, which trims it.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class PayLog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String plid;

    private Integer userid;//用户Id

    private Integer addtime;
    
    private Short paytype;//支付方式【在线答题、充值、购物】

    private Short payPlatform;//支付平台【在线答题：金豆、充值：微信、支付宝、购物：微信、支付宝】

    private Double payMoney;//用户支付的金额

    private Integer operationid;//资源ID【充值套餐Id、在线答题竞猜Id、宝贝Id】
    
    /**
     * Separate from payMoney, and nothing here links the two values. Either may be null because
     * both are Double.
     */
    private Double realPay;
    
    /** 虚拟币种类 1为人民币，2为金豆  */
    private Integer vu;


	public Double getRealPay() {
		return realPay;
	}

	public void setRealPay(Double realPay) {
		this.realPay = realPay;
	}

	public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        // Trimming strips surrounding whitespace, so " P01 " is stored as "P01". A null id is kept
        // as null rather than rejected.
        this.plid = plid == null ? null : plid.trim();
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getAddtime() {
        return addtime;
    }

    public void setAddtime(Integer addtime) {
        this.addtime = addtime;
    }

    public Short getPaytype() {
        return paytype;
    }

    public void setPaytype(Short paytype) {
        this.paytype = paytype;
    }

    public Short getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(Short payPlatform) {
        this.payPlatform = payPlatform;
    }

    public Double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(Double payMoney) {
        this.payMoney = payMoney;
    }

    public Integer getOperationid() {
        return operationid;
    }

    public void setOperationid(Integer operationid) {
        this.operationid = operationid;
    }

	/** 虚拟币种类 1为人民币，2为金豆 */
    public Integer getVu() {
		return vu;
	}

    /** 虚拟币种类 1为人民币，2为金豆 */
	public void setVu(Integer vu) {
		this.vu = vu;
	}


}
