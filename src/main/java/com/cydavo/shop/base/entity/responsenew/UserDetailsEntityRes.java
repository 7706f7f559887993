/*
 * The user's profile as read from a response. Every field is private with a getter only, so
 * nothing in this class changes the values.
 */
package com.cydavo.shop.base.entity.responsenew;

/**
 * The user's profile. birth is a timestamp; gender 1 is male, 2 female.
 */
public class UserDetailsEntityRes {
    private String email;
    private String account;
    private String firstName;
    private String lastName;
    private int gender;
    /**
     * Kept as a raw long; no date conversion happens here.
     */
    private long birth;
    private String country;
    private String imageUrl;
    /**
     * A plain boolean, false unless the response set it.
     */
    private boolean activated;
    /**
     * A string, so any leading zeros of the number are kept.
     */
    private String taxNum;

    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getGender() {
        return gender;
    }

    public long getBirth() {
        return birth;
    }

    public String getCountry() {
        return country;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getTaxNum() {
        return taxNum;
    }
}
