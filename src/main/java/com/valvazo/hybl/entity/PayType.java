/*
 * Serializable settings for one payment option: id, name, visibility, display order, a version
 * value, a remark, a sign code and a minimum amount. Only the name setter alters its input, by
 * trimming it.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class PayType implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer paytypeid;

    private String payname;

    private Integer visible;
    
    private Integer payorder;
    
    /**
     * The spelling is kept as it stands. Bean tools derive the property name avalableVersion from
     * these accessors, so renaming them changes that key.
     */
    private Integer avalableVersion;
    
    private String payRemark;
    
    /** 支付的标识 支持的版本   特别的iOS  这个添加在了客户端  初始值版本号均为1  2为第三方支付有充值功能   3为没有充值  4为有充值功能*/
    private Integer paySign;

    /** 充值的最小额度  */
    public Double minPay;

    /**
     * minPay is public, so code can read or write the field directly and bypass this getter and
     * setter. As a Double it can be null, and unboxing a null throws NullPointerException.
     */
    public Double getMinPay() {
		return minPay;
	}

	public void setMinPay(Double minPay) {
		this.minPay = minPay;
	}

	public String getPayRemark() {
		return payRemark;
	}

	public void setPayRemark(String payRemark) {
		this.payRemark = payRemark;
	}

	/** 支付的标识 支持的版本   特别的iOS  这个添加在了客户端  初始值版本号均为1  2为第三方支付有充值功能   3为没有充值  4为有充值功能 */
	public Integer getPaySign() {
		return paySign;
	}

	/** 支付的标识 支持的版本   特别的iOS  这个添加在了客户端  初始值版本号均为1  2为第三方支付有充值功能   3为没有充值  4为有充值功能 */
	public void setPaySign(Integer paySign) {
		this.paySign = paySign;
	}

	public Integer getAvalableVersion() {
		return avalableVersion;
	}

	public void setAvalableVersion(Integer avalableVersion) {
		this.avalableVersion = avalableVersion;
	}

	public Integer getPaytypeid() {
        return paytypeid;
    }

    public void setPaytypeid(Integer paytypeid) {
        this.paytypeid = paytypeid;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname == null ? null : payname.trim();
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Integer getPayorder() {
        return payorder;
    }

    public void setPayorder(Integer payorder) {
        this.payorder = payorder;
    }
}
