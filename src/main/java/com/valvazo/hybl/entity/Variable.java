/*
 * One server system variable as a name/value pair.
 */
package com.valvazo.hybl.entity;

/**
 * 系统变量
 */
public class Variable {

	private String vname;
	private String vvalue;

	public String getVname() {
		return vname;
	}

	public String getVvalue() {
		return vvalue;
	}
}
