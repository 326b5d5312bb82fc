/*
 * Holds two lists on top of BaseEntityImpl, index photos and game entries, and returns each as
 * stored.
 */
package com.valvazo.hybl.entity;

import java.util.List;

public class QuizFirstPageImpl extends BaseEntityImpl {

	/** 焦点图列表 **/
	private  List<QuizIndexPhoto> indexPhotoList;
	/** 竞猜游戏列表 **/
	private  List<QuizGameList> GoodsList;
	 
	/** 焦点图列表 **/
	public List<QuizIndexPhoto> getIndexPhotoList() {
		return indexPhotoList;
	}
	/** 焦点图列表 **/
	public void setIndexPhotoList(List<QuizIndexPhoto> indexPhotoList) {
		this.indexPhotoList = indexPhotoList;
	}
	/** 竞猜游戏列表 **/
	public List<QuizGameList> getGoodsList() {
		return GoodsList;
	}
	/** 竞猜游戏列表 **/
	public void setGoodsList(List<QuizGameList> goodsList) {
		// The parameter differs from GoodsList only in case, so the assignment reaches the field
		// without this. Bean tools name the property goodsList.
		GoodsList = goodsList;
	}
 

}
