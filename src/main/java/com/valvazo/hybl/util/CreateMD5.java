package com.valvazo.hybl.util;

/**
 * 密码摘要，与MD5Util相同
 */
public class CreateMD5 extends MD5Util {
}
