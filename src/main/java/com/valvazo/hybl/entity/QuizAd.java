/*
 * Serializable carousel record with three slots, A, B and C. Each slot holds an icon, a title, a
 * redirect and a redirect type. The record also has an id and start, add and end times.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizAd implements Serializable{

	/**
	 * The id is an Integer and the times are Long, so each may be null until set.
	 */
	private Integer carouselid;
	/**
	 * These field names end in lowercase a, b and c, while their accessors end in A, B and C. Bean
	 * tools name the properties from the accessors, so getCarouseliconA gives carouseliconA,
	 * whereas field-based mapping sees carouselicona.
	 */
	private String carouselicona;
	private String carouseltitlea;
	private String carouselredirecta;
	private String carouseliconb;
	private String carouseltitleb;
	private String carouselredirectb;
	private String carouseliconc;
	private String carouseltitlec;
	private String carouselredirectc;
	/**
	 * Nothing checks that starttime comes before endtime, or where addtime falls between them.
	 */
	private Long starttime;
	private Long addtime;
	private Long endtime;

	/**
	 * The redirect types are free Strings. Nothing here ties each one to its redirect slot, so
	 * keep A, B and C paired when editing.
	 */
	private String redirectTypeA;
	private String redirectTypeB;
	private String redirectTypeC;

	public String getRedirectTypeB() {
		return redirectTypeB;
	}

	public void setRedirectTypeB(String redirectTypeB) {
		this.redirectTypeB = redirectTypeB;
	}

	public String getRedirectTypeC() {
		return redirectTypeC;
	}

	public void setRedirectTypeC(String redirectTypeC) {
		this.redirectTypeC = redirectTypeC;
	}

	public String getRedirectTypeA() {
		return redirectTypeA;
	}

	public void setRedirectTypeA(String redirectTypeA) {
		this.redirectTypeA = redirectTypeA;
	}

	public Long getAddtime() {
		return addtime;
	}

	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}

	/**
	 * Returns carouselicona. The uppercase suffix on each accessor matches the lowercase letter at
	 * the end of its field.
	 */
	public String getCarouseliconA() {
		return carouselicona;
	}

	public void setCarouseliconA(String carouselicona) {
		this.carouselicona = carouselicona;
	}

	public String getCarouseliconB() {
		return carouseliconb;
	}

	public void setCarouseliconB(String carouseliconb) {
		this.carouseliconb = carouseliconb;
	}

	public String getCarouseliconC() {
		return carouseliconc;
	}

	public void setCarouseliconC(String carouseliconc) {
		this.carouseliconc = carouseliconc;
	}

	public Integer getCarouselid() {
		return carouselid;
	}

	public void setCarouselid(Integer carouselid) {
		this.carouselid = carouselid;
	}

	public String getCarouselredirectA() {
		return carouselredirecta;
	}

	public void setCarouselredirectA(String carouselredirecta) {
		this.carouselredirecta = carouselredirecta;
	}

	public String getCarouselredirectB() {
		return carouselredirectb;
	}

	public void setCarouselredirectB(String carouselredirectb) {
		this.carouselredirectb = carouselredirectb;
	}

	public String getCarouselredirectC() {
		return carouselredirectc;
	}

	public void setCarouselredirectC(String carouselredirectc) {
		this.carouselredirectc = carouselredirectc;
	}

	public String getCarouseltitleA() {
		return carouseltitlea;
	}

	public void setCarouseltitleA(String carouseltitlea) {
		this.carouseltitlea = carouseltitlea;
	}

	public String getCarouseltitleB() {
		return carouseltitleb;
	}

	public void setCarouseltitleB(String carouseltitleb) {
		this.carouseltitleb = carouseltitleb;
	}

	public String getCarouseltitleC() {
		return carouseltitlec;
	}

	public void setCarouseltitleC(String carouseltitlec) {
		this.carouseltitlec = carouseltitlec;
	}

	public Long getEndtime() {
		return endtime;
	}

	public void setEndtime(Long endtime) {
		this.endtime = endtime;
	}

	public Long getStarttime() {
		return starttime;
	}

	public void setStarttime(Long starttime) {
		this.starttime = starttime;
	}
	
	
	
}
