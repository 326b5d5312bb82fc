/*
 * Bundles what is needed to show and bet on one virtual soccer match: teams with ids and logos,
 * odds for win, draw, loss and goal markets, the score and result, timing and status, the user's
 * placed chips in two lists, chip templates and support rates. It extends BaseEntityImpl and adds
 * only fields with plain accessors. Primitive fields default to zero, so an unset odd or id reads
 * as 0 rather than null.
 */
package com.valvazo.hybl.entity;

import java.util.List;

public class QuizVirtualSoccerImpl extends BaseEntityImpl {
	/**
	 * 球队名 主
	 */
	private String hostTeamName;
	/**
	 * 球队名 客
	 */
	private String guestTeamName;
	/**
	 * 球队ID 主
	 */
	private int hostTeamId;
	/**
	 * 球队Id 客
	 */
	private int guestTeamId;
	/**
	 * 球队标识
	 */
	private String hostTeamLogo;
	/**
	 * 球队标识客
	 */
	private String guestTeamLogo;
	/**
	 * 主赔率
	 */
	private double hostWin;
	/**
	 * 平赔率
	 */
	private double draw;
	/**
	 * 客赔率
	 */
	private double guestWin;
	/**
	 * 大球赔率
	 */
	private double hostGoal;
	/**
	 * 小球赔率
	 */
	private double guestGoal;
	/**
	 * 无球赔率
	 */
	private double noGoal;
	/**
	 * 主进球
	 */
	private int hostGoals;
	/**
	 * 客进球
	 */
	private int guestGoals;
	/**
	 * 结果
	 */
	private int result;
	/**
	 * 用户筹码信息
	 */
	private List<QuizBeltOnList> wdlBeltOnList;
	/**
	 * 用户其他筹码信息
	 */
	private List<QuizBeltOnList> ngBeltOnList;
	/**
	 * 阻断状态
	 */
	private int wdlBlock;
	/**
	 * 比赛开始时间
	 */
	private long begTime;
	/**
	 * 比赛状态
	 */
	private int status;
	/**
	 * 比赛结束时间
	 */
	private long endTime;
	/**
	 * 刷新时间
	 */
	private long nowTime;
	/**
	 * 球赛类型
	 */
	private String event;
	/**
	 * 第几轮
	 */
	private String matchRound;
	/**
	 * 比赛Id
	 */
	private int matchId;
	/**
	 * 筹码模版
	 */
	private String[] vfbeltchip;
	/**
	 * 主队支持率
	 */
	private int hostSupport;
	/**
	 * 客队支持率
	 */
	private int guestSupport;

	/**
	 * Returns the array itself, not a copy, so editing it alters this object's chip templates.
	 */
	public String[] getVfbeltchip() {
		return vfbeltchip;
	}

	public void setVfbeltchip(String[] vfbeltchip) {
		this.vfbeltchip = vfbeltchip;
	}

	/**
	 * wdlBeltOnList and ngBeltOnList are separate lists of the same type. The getter hands back
	 * the stored reference and returns null if the list was never set.
	 */
	public List<QuizBeltOnList> getWdlBeltOnList() {
		return wdlBeltOnList;
	}

	public void setWdlBeltOnList(List<QuizBeltOnList> wdlBeltOnList) {
		this.wdlBeltOnList = wdlBeltOnList;
	}

	public List<QuizBeltOnList> getNgBeltOnList() {
		return ngBeltOnList;
	}

	public void setNgBeltOnList(List<QuizBeltOnList> ngBeltOnList) {
		this.ngBeltOnList = ngBeltOnList;
	}

	public String getGuestTeamName() {
		return guestTeamName;
	}

	public void setGuestTeamName(String guestTeamName) {
		this.guestTeamName = guestTeamName;
	}

	public String getGuestTeamLogo() {
		return guestTeamLogo;
	}

	public void setGuestTeamLogo(String guestTeamLogo) {
		this.guestTeamLogo = guestTeamLogo;
	}

	/**
	 * hostGoal is a double odd, whereas hostGoals below is an int goal count; the two names differ
	 * by a single letter.
	 */
	public double getHostGoal() {
		return hostGoal;
	}

	public void setHostGoal(double hostGoal) {
		this.hostGoal = hostGoal;
	}

	public String getHostTeamName() {
		return hostTeamName;
	}

	public void setHostTeamName(String hostTeamName) {
		this.hostTeamName = hostTeamName;
	}

	public String getHostTeamLogo() {
		return hostTeamLogo;
	}

	public void setHostTeamLogo(String hostTeamLogo) {
		this.hostTeamLogo = hostTeamLogo;
	}

	public double getHostWin() {
		return hostWin;
	}

	public void setHostWin(double hostWin) {
		this.hostWin = hostWin;
	}

	public double getDraw() {
		return draw;
	}

	public void setDraw(double draw) {
		this.draw = draw;
	}

	public int getGuestGoals() {
		return guestGoals;
	}

	public void setGuestGoals(int guestGoals) {
		this.guestGoals = guestGoals;
	}

	/**
	 * nowTime is a long like begTime and endTime, so a receiver can compare the refresh stamp with
	 * the match window without converting.
	 */
	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Holds an int goal count, kept apart from the hostGoal odd.
	 */
	public int getHostGoals() {
		return hostGoals;
	}

	public void setHostGoals(int hostGoals) {
		this.hostGoals = hostGoals;
	}

	public double getGuestWin() {
		return guestWin;
	}

	public void setGuestWin(double guestWin) {
		this.guestWin = guestWin;
	}

	public double getGuestGoal() {
		return guestGoal;
	}

	public void setGuestGoal(double guestGoal) {
		this.guestGoal = guestGoal;
	}

	/**
	 * wdlBlock is an int and reads 0 until set.
	 */
	public int getWdlBlock() {
		return wdlBlock;
	}

	public void setWdlBlock(int wdlBlock) {
		this.wdlBlock = wdlBlock;
	}

	/**
	 * The accessor names use nogoal while the field is noGoal. Bean-style tools derive the
	 * property name nogoal from this pair, so serialized output and mappings use that spelling.
	 */
	public double getNogoal() {
		return noGoal;
	}

	public void setNogoal(double nogoal) {
		this.noGoal = nogoal;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getMatchRound() {
		return matchRound;
	}

	public void setMatchRound(String matchRound) {
		this.matchRound = matchRound;
	}

	/**
	 * matchId is a numeric int, while event and matchRound are held as strings.
	 */
	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public long getBegTime() {
		return begTime;
	}

	public void setBegTime(long begTime) {
		this.begTime = begTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Support rates are ints, so a rate must be given as a whole number, e.g. 63 rather than 62.5.
	 */
	public int getHostSupport() {
		return hostSupport;
	}

	public void setHostSupport(int hostSupport) {
		this.hostSupport = hostSupport;
	}

	public int getGuestSupport() {
		return guestSupport;
	}

	public void setGuestSupport(int guestSupport) {
		this.guestSupport = guestSupport;
	}

	public int getHostTeamId() {
		return hostTeamId;
	}

	public void setHostTeamId(int hostTeamId) {
		this.hostTeamId = hostTeamId;
	}

	public int getGuestTeamId() {
		return guestTeamId;
	}

	public void setGuestTeamId(int guestTeamId) {
		this.guestTeamId = guestTeamId;
	}

}
