/*
 * Carries the editable profile fields, set one by one through setters, with none read back here.
 */
package com.cydavo.shop.base.entity.requestnew;

/**
 * Profile update. birth is a timestamp; gender 1 is male, 2 female.
 */
public class UpdateUserDetailReqEntity {
    private String email;
    private String account;
    private String firstName;
    private String lastName;
    private String country;
    /**
     * A primitive int, so a gender that is never set reads as 0, which is neither of the two coded
     * values.
     */
    private int gender;
    /**
     * A primitive long, so a birth date that is never set reads as 0, not null.
     */
    private long birth;
    private String imageUrl;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
