package com.elviren.webclient.data;

/**
 * A customer of a distribution list: a row of the list's table CUST<groupId>
 * (CUST_ID, FIRST_NAME, MOBILE, GENDER).
 */
public class DoCustomer {
    private Long id;
    private String name;
    private String mobile;
    private String gender;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
