/*
 * Holder of user profile fields; strings start null and age starts at 0.
 */
package com.pingan.papd.entity;

public class Api_SIMS_UserInfo {
    public String name;
    public String gender;
    public int age;
    public String city;
    public String imgUrl;
    public String nick;
    public String title;
    public String signature;
}
