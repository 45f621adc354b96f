package com.brareno.core.internal.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Phone number used for contact friend matching and when contacts were last sent. JSON:
 * phone_number, refresh_dt.
 */
public class Contact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String phoneNumber;
    private Date refreshDt;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Date getRefreshDt() {
        return refreshDt;
    }

    @Override
    public String toString() {
        return "Contact [phoneNumber=" + phoneNumber + ", refreshDt=" + refreshDt + "]";
    }
}
