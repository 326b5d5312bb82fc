/*
 * Bean for one purchasable item: an id, a gold bean price, a picture path, an order value and a
 * visibility flag.
 */
package com.valvazo.hybl.entity;

public class QuizPay {
 /**
  * The fields have no access modifier, so any class in this package can read and write them
  * without the accessors.
  */
 int vdgid;//打开竞猜游戏商品id
 int goldbean;//购买需要的金币数量
 String photopath;//图片存储路径
 int gorder;
 int visible;//是否显示
 
public int getVdgid() {
	return vdgid;
}
public void setVdgid(int vdgid) {
	this.vdgid = vdgid;
}
public int getGoldbean() {
	return goldbean;
}
public void setGoldbean(int goldbean) {
	this.goldbean = goldbean;
}
public String getPhotopath() {
	return photopath;
}
public void setPhotopath(String photopath) {
	this.photopath = photopath;
}
public int getGorder() {
	return gorder;
}
public void setGorder(int gorder) {
	this.gorder = gorder;
}
public int getVisible() {
	return visible;
}
public void setVisible(int visible) {
	this.visible = visible;
}

 
}
