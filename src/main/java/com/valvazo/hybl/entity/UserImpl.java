package com.valvazo.hybl.entity;

/**
 * The login answers carry the same {"user":{...}} shape as the profile answer.
 */
public class UserImpl extends PersonalData {
}
