/*
 * Shows a countdown as the view's own text and reports each tick and the end to a
 * TimeFinishListener, driven by a CountDownTimerUtils whose onTick and onFinish callbacks do all
 * the work. startCommon and startLottery set the run flag before delegating, so a second call
 * while a countdown is active is ignored; the onStart methods are public and skip that check.
 * Every onFinish clears run and calls timeFinish, and cancel() clears run only when a timer has
 * been created. The static formatDuring helpers turn a millisecond count into the strings shown,
 * and the two array variants split the HOUR form into parts.
 */
package com.valvazo.hybl.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvazo.hybl.util.CountDownTimerUtils;
import com.valvazo.hybl.util.DateUtils;
import com.valvazo.hybl.util.StringUtils;

/**
 * @描述：倒计时
 *
 */
public class TimeTextView extends TextView {
    
    /**
     * Format codes passed as rType to formatDuring; any other value makes it return an empty
     * string.
     */
    public static final int HOUR = 1;
    public static final int MINUTE = 2;
    public static final int QUIZMINUTE = 3;
    
    /**
     * Chooses the text format in onStartCommon: gambling uses MINUTE, activity uses HOUR, lottery
     * uses DateUtils.toDateSS and quisoccer uses QUIZMINUTE.
     */
    public static enum eDownTimeType {
        lottery,
        quisoccer,
        activity,
        gambling
    };
    
    /**
     * 是否启动了倒计时
     */
    private boolean run = false;
    
    /**
     * Holds the timer most recently built by an onStart method; cancel() only reaches this one.
     */
    private CountDownTimerUtils countDownTimerUtils;
    
    /**
     * Must be set before any countdown starts, because every tick and finish callback calls it
     * without a null check.
     */
    private TimeFinishListener mTimeFinishListener;
    
    public void setmTimeFinishListener(TimeFinishListener mTimeFinishListener) {
        this.mTimeFinishListener = mTimeFinishListener;
    }
    
    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    
    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    public TimeTextView(Context context) {
        super(context);
    }
    
    private void initView(Context context, AttributeSet attrs) {
        
    }
    
    public boolean isRun() {
        return run;
    }
    
    public void setRun(boolean run) {
        this.run = run;
    }
    
    /**
     * 开始倒计时
     *
     * @param truetime
     *            总时长
     * @param interval
     *            倒计时间隔
     */
    public void startCommon(long truetime, long interval, eDownTimeType downTimeType) {
        // Only the first call takes effect until onFinish or cancel() clears run again.
        if (!isRun()) {
            setRun(true);
            onStartCommon(truetime, interval, downTimeType);
        }
    }
    
    /**
     * 获取到当前时间传入 作为比较
     * 
     * @param truetime
     *            彩种时间
     * @param downtime
     *            倒计时总时长
     * @param timeCha
     *            与本地系统时间的时间差
     */
    public void startLottery(long truetime, long downtime, long timeCha) {
        if (!isRun()) {
            setRun(true);
            onStartLottery(truetime, downtime, timeCha);
        }
    }
    
    /**
     * With no timer yet created nothing happens and run is left as it is.
     */
    public void cancel() {
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            setRun(false);
        }
        
    }
    
    /**
     * Counts lottery ticks in steps of 10 after the target time has passed, so the listener can
     * tell the first tick of each cycle from the others.
     */
    int iCountDownInterval = 0;
    
    /**
     * Ticks every 10 ms for downtime ms and compares the target time truetime against the local
     * clock shifted by timeCha, rather than against millisUntilFinished.
     */
    public void onStartLottery(final long truetime, long downtime, final long timeCha) {
        iCountDownInterval = 0;
        countDownTimerUtils = new CountDownTimerUtils(downtime,
                10L,
                new CountDownTimerUtils.CountDownTimerUtilsListener() {
            
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Local time plus the offset gives the comparison clock, so a timeCha of
                        // 2000 treats the local clock as two seconds ahead.
                        long time = System.currentTimeMillis();
                        time = time + timeCha;
                        if (truetime < time) {
                            setText("正在揭晓");
                            // A counter of 0 marks the first tick after the target passed, or the
                            // first tick after a reset, and is the only case reported with true.
                            if (iCountDownInterval == 0) {
                                mTimeFinishListener.timeTick(true);// 初打开界面倒计时第一次设置了正在揭晓后启动更新数据
                            } else {
                                mTimeFinishListener.timeTick(false);
                            }
                            // The counter reaches 3000 after 300 ticks; it is then set back to 0,
                            // so the next tick reports true again: ticks 0, 300, 600 and so on
                            // report true.
                            iCountDownInterval = iCountDownInterval
                                    + 10;
                            if (iCountDownInterval == 3000) {// 正在揭晓时倒计时3秒，初始化
                                iCountDownInterval = 0;
                            }
                        } else {
                            // Before the target time, the text shows the remaining gap between
                            // truetime and the shifted clock, and the listener always gets false.
                            setText(DateUtils.toDateSS(truetime - time));
                            mTimeFinishListener.timeTick(false);
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                        // Clearing run lets a later startLottery or startCommon call start a new
                        // countdown.
                        setRun(false);
                        mTimeFinishListener.timeFinish();
                        
                    }
                });
        countDownTimerUtils.start();
    }
    
    /**
     * Counts down truetime ms in steps of interval, formats millisUntilFinished by the chosen type
     * and reports every tick with true.
     */
    public void onStartCommon(long truetime, long interval, final eDownTimeType downTimeType) {
        countDownTimerUtils = new CountDownTimerUtils(truetime, interval,
                new CountDownTimerUtils.CountDownTimerUtilsListener() {
            
                    @Override
                    public void onTick(long millisUntilFinished) {
                        
                        if (downTimeType == eDownTimeType.gambling) {
                            setText(formatDuring(millisUntilFinished, MINUTE));
                        } else if (downTimeType == eDownTimeType.activity) {
                            setText(formatDuring(millisUntilFinished, HOUR));
                        } else if (downTimeType == eDownTimeType.lottery) {
                            setText(DateUtils.toDateSS(millisUntilFinished));
                        } else if (downTimeType == eDownTimeType.quisoccer) {
                            setText(formatDuring(millisUntilFinished, QUIZMINUTE));
                        }
                        mTimeFinishListener.timeTick(true);
                    }
                    
                    @Override
                    public void onFinish() {
                        setRun(false);
                        mTimeFinishListener.timeFinish();
                    }
                });
        countDownTimerUtils.start();
    }
    
    /**
     * @描述：倒计时
     */
    public void onStartBabyTime(long truetime) {
        
        // Ticks once a second for truetime ms without changing the text and does not set run when
        // it starts; onFinish still clears it.
        countDownTimerUtils = new CountDownTimerUtils(truetime,
                1000L,
                new CountDownTimerUtils.CountDownTimerUtilsListener() {
            
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTimeFinishListener.timeTick(true);
                    }
                    
                    @Override
                    public void onFinish() {
                        setRun(false);
                        mTimeFinishListener.timeFinish();
                    }
                });
        countDownTimerUtils.start();
    }
    
    /**
     * 毫秒转换成 小时：分钟：秒格式的时间
     * 
     * @param mss
     *            毫秒时间
     * @param rType
     *            返回值类型。rType=1：小时：分钟：秒 rType=2：分钟：秒 rType=3：距离比赛开始的秒数
     * @return 对应格式的字符串，其它类型返回空字符串
     */
    public static String formatDuring(long mss, int rType) {
        
        // Splits the count into days, hours, minutes and seconds, each the remainder below the
        // larger unit: 90061000 ms gives 1, 1, 1 and 1.
        long days = mss / (1000 * 60 * 60 * 24);
        
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        
        long seconds = (mss % (1000 * 60)) / 1000;
        
        // Days are folded into the hour count, which is not padded, while minutes and seconds are
        // padded to two digits, so 90061000 ms gives "25:01:01".
        if (rType == HOUR)
            return hours + days * 24 + ":" + (minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? "0" : "") + seconds;
            
        // Minutes absorb the hours and days and are padded to two digits, so 3900000 ms gives
        // "65:00".
        if (rType == MINUTE)
            return ((minutes + hours * 60 + days * 24 * 60) < 10 ? "0" : "")
                    + (minutes + hours * 60 + days * 24 * 60) + ":" + (seconds < 10 ? "0" : "") + seconds;
            
        // Uses the whole count in seconds, truncated, so 5999 ms gives 5.
        if (rType == QUIZMINUTE) {
            return "距离比赛开始" + mss / 1000 + "秒";
        }
        return "";
    }
    
    /**
     * 毫秒转换成 小时：分钟：秒格式的时间，按位拆分
     * 
     * @param mss
     *            毫秒时间
     * @return 小时、分钟、秒各两位数字组成的数组
     */
    public static String[] formatDuringArray(long mss) {
        
        // Builds six one-character digits from the HOUR form, and returns null when that string is
        // empty.
        String str = formatDuring(mss, HOUR);
        String strArray[] = null;
        if (StringUtils.isNotEmpty(str)) {
            strArray = new String[6];
            
            String[] strTemp = str.split(":");
            String strHour = strTemp[0];
            
            // A one-digit hour is padded with "0": "5:07:09" gives {"0","5","0","7","0","9"}.
            if (strHour.length() < 2) {
                strArray[0] = "0";
                strArray[1] = strHour;
            } else {
                // Takes the first two characters of the hour, so "25:01:01" gives "2" and "5".
                strArray[0] = strHour.substring(0, 1);
                strArray[1] = strHour.substring(1, 2);
            }
            
            String strM = strTemp[1];
            // Minutes and seconds are always two characters, since formatDuring pads them.
            strArray[2] = strM.substring(0, 1);
            strArray[3] = strM.substring(1, 2);
            
            String strS = strTemp[2];
            strArray[4] = strS.substring(0, 1);
            strArray[5] = strS.substring(1, 2);
        }
        return strArray;
    }
    
    /**
     * 毫秒转换成 小时：分钟：秒格式的时间，按单位拆分
     * 
     * @param mss
     *            毫秒时间
     * @return 前三项依次为小时、分钟、秒的数组
     */
    public static String[] DuringArray(long mss) {
        
        // Returns whole two-character parts for hour, minute and second in the first three slots
        // and leaves the last three null: "5:07:09" gives {"05","07","09",null,null,null}.
        String str = formatDuring(mss, HOUR);
        String strArray[] = null;
        if (StringUtils.isNotEmpty(str)) {
            strArray = new String[6];
            
            String[] strTemp = str.split(":");
            String strHour = strTemp[0];
            
            if (strHour.length() < 2) {
                // Hours of two or more digits are kept whole, so 125 hours stays "125".
                strArray[0] = "0" + strHour;
            } else {
                strArray[0] = strHour;
            }
            
            String strM = strTemp[1];
            strArray[1] = strM.substring(0, 2);
            
            String strS = strTemp[2];
            strArray[2] = strS.substring(0, 2);
            
        }
        return strArray;
    }
    
    /**
     * isFirst is true on every tick in the common and once-a-second modes, but in lottery mode
     * only on the cycle ticks set by iCountDownInterval.
     */
    public interface TimeFinishListener {
        public void timeFinish();
        
        public void timeTick(boolean isFirst);
    }
    
}
