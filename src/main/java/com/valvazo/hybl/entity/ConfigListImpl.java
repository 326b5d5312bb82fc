/*
 * Holds the startup-page result: a list of launch pictures and a list of server system variables
 * given as name/value pairs.
 */
package com.valvazo.hybl.entity;

import java.util.List;

/**
 * 启动页数据(STARTUP_PAGE_DATA)：启动图与系统变量
 */
public class ConfigListImpl {

	private List<IndexPhoto> indexPhotoList;
	private List<Variable> variableList;

	public List<IndexPhoto> getIndexPhotoList() {
		return indexPhotoList;
	}

	public List<Variable> getVariableList() {
		return variableList;
	}
}
