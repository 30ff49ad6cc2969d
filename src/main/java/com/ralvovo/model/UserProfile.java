/*
 * Holds a user's profile as strings, from identity and contact details to location, work,
 * interests, website and a token. Every field is null after the no-argument constructor until its
 * setter runs.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private String id;
    private String nickname;
    private String avatar;
    private String gender;
    private String birthday;
    private String phone;
    private String email;
    private String country;
    private String province;
    private String city;
    private String address;
    private String zipCode;
    private String company;
    private String job;
    private String hobby;
    private String signature;
    private String website;
    private String token;

    public UserProfile() {
    }

    /**
     * Nickname, avatar and phone are the only fields with getters; all other fields are only ever
     * set in this class.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(String id) {
        this.id = id;
    }

}
