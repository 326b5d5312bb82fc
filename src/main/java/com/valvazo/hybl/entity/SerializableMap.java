/*
 * Wraps a map for passing through an Intent or Bundle; writing it out fails unless the map and
 * each of its values are serializable.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入Intent/Bundle的Map
 */
public class SerializableMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
