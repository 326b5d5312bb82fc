package com.valvazo.hybl.entity;

/**
 * 商品页焦点图 (the same shape as IndexPhoto: photopath, redirect, title)
 */
public class QuizIndexPhoto extends IndexPhoto {
}
