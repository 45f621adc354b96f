package com.brareno.core.model;

/**
 * The logged-in member. JSON: BasicMember keys plus email, feeling, reg_path (how the account
 * was made, e.g. "PMANG" or an SnsService name), anonymous_yn, adult_auth_yn.
 */
public class Member extends BasicMember {
    private static final long serialVersionUID = 1L;

    private String email;
    private String feeling;
    private String regPath;
    private YN anonymousYn;
    private YN adultAuthYn;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    public String getRegPath() {
        return regPath;
    }

    public YN getAnonymousYn() {
        return anonymousYn;
    }

    public YN getAdultAuthYn() {
        return adultAuthYn;
    }

    @Override
    public String toString() {
        return "Member [memberId=" + getMemberId() + ", nickname=" + getNickname() + ", email="
                + email + ", feeling=" + feeling + ", regPath=" + regPath + ", anonymousYn="
                + anonymousYn + ", adultAuthYn=" + adultAuthYn + "]";
    }
}
