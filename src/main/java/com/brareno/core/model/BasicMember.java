/*
 * Holds the three member fields that other member types extend, with getters for all of them. Only
 * nickname has a setter, so the id and image URL keep the values they were parsed with.
 */
package com.brareno.core.model;

import java.io.Serializable;

/**
 * Fields every member view shares: id, nickname and profile image URL. JSON: member_id,
 * nickname, profile_img_url.
 */
public class BasicMember implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a primitive, so a JSON reply without member_id leaves it 0.
     */
    private long memberId;
    private String nickname;
    private String profileImgUrl;

    public long getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    @Override
    public String toString() {
        return "BasicMember [memberId=" + memberId + ", nickname=" + nickname
                + ", profileImgUrl=" + profileImgUrl + "]";
    }
}
