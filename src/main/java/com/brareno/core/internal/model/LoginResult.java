/*
 * Mutable holder for the outcome of a login: the member, access token, extra JSON attributes,
 * adult-auth requirement, app list, contact flags and contact, current app title and publisher,
 * and SNS registration info. The three contact flags and the contact have getters but no setters
 * here. toString leaves out the contact fields and the current app title.
 */
package com.brareno.core.internal.model;

import com.google.gson.JsonObject;
import com.brareno.core.model.Member;

import java.util.List;
import java.util.Map;

public class LoginResult {

	private Member member;

	private String accessToken;

	/**
	 * Gson JsonObject carrying attributes that have no typed field in this class.
	 */
	private JsonObject extraInfos;

	private boolean requireAdultAuth;

	private List<App> apps;

	private boolean contactFriendMapping;
	private boolean contactRequireImport;
	private boolean contactRequirePhoneAuth;
	private Contact contact;

	private String currentAppTitle;

	/**
	 * SNS registration info, looked up by a string key.
	 */
	private Map<String, SnsRegInfo> snsInfos;

	private String currentAppPublisher;

	/**
	 * 회원 정보
	 */
	public Member getMember() {
		return member;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * 추가 속성 반환.
	 */
	public JsonObject getExtraInfos() {
		return extraInfos;
	}

	/**
	 * 연령 인증이 필요한지 여부 반환.
	 */
	public boolean isRequireAdultAuth() {
		return requireAdultAuth;
	}

	/**
	 * 친구 번호 매칭이 필요한지 여부
	 */
	public boolean isContactFriendMapping() {
		return contactFriendMapping;
	}

	/**
	 * 주소록 가져오기가 필요한지 여부
	 */
	public boolean isContactRequireImport() {
		return contactRequireImport;
	}

	/**
	 * 휴대전화 인증이 필요한지 여부
	 */
	public boolean isContactRequirePhoneAuth() {
		return contactRequirePhoneAuth;
	}

	/**
	 * 주소록 및 친구 번호 매칭에 사용된 휴대전화번호 정보.
	 */
	public Contact getContact() {
		return contact;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExtraInfos(JsonObject extraInfos) {
		this.extraInfos = extraInfos;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setRequireAdultAuth(boolean requireAdultAuth) {
		this.requireAdultAuth = requireAdultAuth;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show through getApps.
	 */
	public void setApps(List<App> apps) {
		this.apps = apps;
	}

	public List<App> getApps() {
		return apps;
	}

	public void setCurrentAppTitle(String applicationTitle) {
		this.currentAppTitle = applicationTitle;
	}

	public String getCurrentAppTitle() {
		return this.currentAppTitle;
	}

	public Map<String, SnsRegInfo> getSnsInfos() {
		return snsInfos;
	}

	/**
	 * Stores the publisher that getAppPublisher returns.
	 */
	public void setAppPublisher(String currentAppPublisher) {
		this.currentAppPublisher = currentAppPublisher;
	}

	public String getAppPublisher() {
		return currentAppPublisher;
	}

	/**
	 * Stores the map itself, and getSnsInfos returns the same reference.
	 */
	public void setSnsInfos(Map<String, SnsRegInfo> sns) {
		this.snsInfos = sns;
	}

	@Override
	public String toString() {
		// The publisher is printed under the label appPublisher, matching its getter name rather
		// than the field name.
		return "LoginResult [member=" + member + ", accessToken="
				+ accessToken + ", extraInfos=" + extraInfos
				+ ", requireAdultAuth=" + requireAdultAuth + ", apps=" + apps
				+ ", snsInfos=" + snsInfos + ", appPublisher="+ currentAppPublisher +"]";
	}

}
