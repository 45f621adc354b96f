package com.brareno.core.internal.model;

import com.brareno.core.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a sign-up or SNS login: the member and the apps the server listed (null when none were
 * sent).
 */
public class RegisterResult {
    private final Member member;
    private List<App> apps;

    public RegisterResult(Member member) {
        this.member = member;
    }

    public Member getMember() {
        return member;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    /** A copy of the app list, or null when none was set. */
    public ArrayList<App> getApps() {
        return apps == null ? null : new ArrayList<App>(apps);
    }

    @Override
    public String toString() {
        return "RegisterResult [member=" + member + ", apps=" + apps + "]";
    }
}
