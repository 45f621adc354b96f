package com.brareno.ui.dialog.login;

/**
 * Member shown by the first-run password check (PPFirstrunCheckPasswd).
 */
public class FirstRunMemberInfo {
	public String email;
	public String nickname;
	public String profileImageUrl;
}
