package com.valvazo.hybl.entity;

import java.io.Serializable;

/**
 * 未使用的旧实体(Tgs)引用到的类，仅为编译
 */
public class Goodslist implements Serializable {
}
