package com.valvazo.hybl.entity;

/**
 * 未使用的旧实体引用到的类，仅为编译
 */
public class QuizGuessWorldItem {
}
