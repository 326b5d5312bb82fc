package com.valvazo.hybl.entity;

/**
 * 中奖展示 (the same row as QuizWinningShow)
 */
public class WinningShow extends QuizWinningShow {
}
