package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

/**
 * All four consent flags start null, and isAgreeRequirePolicy treats null as not agreed.
 */
public class PolicyStatus {
	YN pmangEulaYn;
	YN mobileServiceEulaYn;
	YN privacyEulaYn;
	YN marketingEulaYn;

	/**
	 * 광고성 정보 수신 동의 여부 Y:동의 N:미동의
	 */
	public YN getMarketingEulaYn() {
		return marketingEulaYn;
	}
	/**
	 * 서비스 이용 약관 동의 여부 Y:동의 N:미동의
	 */
	public YN getMobileServiceEulaYn() {
		return mobileServiceEulaYn;
	}
	/**
	 * 피망 이용 약관 동의 여부 Y:동의 N:미동의
	 */
	public YN getPmangEulaYn() {
		return pmangEulaYn;
	}
	/**
	 * 개인 정보 수집 및 이용 동의 여부 Y:동의 N:미동의
	 */
	public YN getPrivacyEulaYn() {
		return privacyEulaYn;
	}

	/**
	 * 이용 약관 및 개인정보 이용 동의는 필수 광고성 정보 수신 동의는 선택입니다.
	 * @return boolean true : 서비스 이용약관과 개인정보 수집및 이용은 동의한 보유중인 회원
	 */
	public boolean isAgreeRequirePolicy(){
		// Only service terms and privacy consent are required; Pmang and marketing consent are
		// ignored. Null or N fails the enum identity check, so for example Y and Y with marketing
		// N gives true.
		return (mobileServiceEulaYn == YN.Y && privacyEulaYn == YN.Y);
	}

	/**
	 * 광고성 정보 수신 동의 여부 Y:동의 N:미동의
	 */
	public void setMarketingEulaYn(YN marketingEulaYn) {
		this.marketingEulaYn = marketingEulaYn;
	}
	public void setMobileServiceEulaYn(YN mobileServiceEulaYn) {
		this.mobileServiceEulaYn = mobileServiceEulaYn;
	}
	public void setPmangEulaYn(YN pmangEulaYn) {
		this.pmangEulaYn = pmangEulaYn;
	}
	public void setPrivacyEulaYn(YN privacyEulaYn) {
		this.privacyEulaYn = privacyEulaYn;
	}

	@Override
	public String toString() {
		return "PolicyStatus [pmangEulaYn=" + pmangEulaYn
				+ ", mobileServiceEulaYn=" + mobileServiceEulaYn
				+ ", privacyEulaYn=" + privacyEulaYn + ", marketingEulaYn="
				+ marketingEulaYn + "]";
	}

}
