/*
 * Static checks on phone numbers and passwords, each matching the input with a regex or scanning
 * it character by character. checkPassword combines the 6–16 letter-or-digit rule with the
 * whole-string sequence/repeat rule. The run scanners compare each char code with the one before
 * it and return false as soon as a forbidden run appears.
 */
package com.valvazo.hybl.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    // 手机号隐藏中四位
    public static String hideMobile(String mobile) {
        // Input rejected by isNotEmpty gives "". replaceAll masks every non-overlapping 11-digit
        // run, e.g. 13812345678 becomes 138****5678. Shorter digit strings are left unchanged.
        return StringUtils.isNotEmpty(mobile) ? mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                "$1****$2") : "";
    }

    // 号码必须是 11 位数字
    public static boolean isNumber11(String mobiles) {
        // The anchors together with matches() require the whole string to be exactly eleven
        // digits.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /*
     * 由字母或数字组成 6-16个
     */
    public static boolean is616(String str) {
        String regEx = "^[a-zA-Z\\d]{6,16}$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /*
     * 验证字母，数字是否处于连续排列(密码不能存在连续三个递增或递减的数字或字母)
     */
    public static boolean isContinuityNumLetter(String str) {
        int iC = 0;
        int iNum = 0;
        if (str.length() >= 3) {
            // iNum holds the current step (+1 or -1) and iC counts how many such steps occur in a
            // row, so two equal steps mean three characters in sequence. E.g. for "abc", step +1
            // gives iC=1 and the next +1 gives iC=2, so it returns false. For "aba", the switch to
            // -1 resets iC to 1, so it passes.
            for (int i = 1; i < str.length(); i++) {
                int chNew = str.charAt(i);
                int chOld = str.charAt(i - 1);
                if (Math.abs(chNew - chOld) == 1) {
                    if (iNum == 0) {
                        iC++;
                        iNum = chNew - chOld;
                    } else {
                        if (iNum != 0 && (chNew - chOld) == iNum) {
                            iC++;
                        } else {
                            iC = 1;
                            iNum = chNew - chOld;
                        }
                    }
                } else {
                    iC = 0;
                    iNum = 0;
                }
                if (iC == 2) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }

    }

    // 不能存在连续三个字母/数字相同
    public static boolean isEqualNumLetter(String str) {
        int iC = 0;
        if (str.length() >= 3) {
            // iC counts equal adjacent pairs in a row, so iC reaching 2 means three identical
            // characters: "aab" passes and "aaa" fails.
            for (int i = 1; i < str.length(); i++) {
                int chNew = str.charAt(i);
                int chOld = str.charAt(i - 1);
                if (Math.abs(chNew - chOld) == 0) {
                    iC++;
                } else {
                    iC = 0;
                }
                if (iC == 2) {
                    return false;
                }
            }

        }
        return true;
    }

    /*
     * 验证整个字符串既不是完全连续排列，也不是全部相同
     */
    public static boolean isContinuityEquals(String str) {
        int iContinuity = 0;
        int iEquals = 0;
        for (int i = 1; i < str.length(); i++) {
            int chNew = str.charAt(i);
            int chOld = str.charAt(i - 1);
            if (Math.abs(chNew - chOld) == 1) {
                iContinuity++;
            }
            if (Math.abs(chNew - chOld) == 0) {
                iEquals++;
            }
        }
        // Returns false when every adjacent pair differs by exactly 1 in either direction, or when
        // every pair is equal, so "abab" and "aaaa" both fail. A one-character string also fails
        // because both counts and length-1 are 0, while an empty string passes.
        if (iContinuity == str.length() - 1 || iEquals == str.length() - 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证密码
     */
    public static boolean checkPassword(String strPwd) {
        return (is616(strPwd) && isContinuityEquals(strPwd));
    }

    // 测试用例
    public static void main(String[] args) {
        // The sample has 26 characters, more than the 16 that is616 allows, so this prints false.
        System.out.println(checkPassword("a14cd5a53a5b35adfab95e12c5"));
    }

}
