package com.valvazo.hybl.entity;

/**
 * 会员服务(SocketUtil)返回结果的基类
 */
public class BaseSocketResult {
}
