/*
 * Stand-in for Taobao's login SDK Session: the signed-in Taobao user.
 */
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String userid;
    public String openSid;
    public String nick;
    public String avatarUrl;
}
