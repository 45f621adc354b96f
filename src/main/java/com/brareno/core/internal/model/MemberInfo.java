/*
 * Member details added on top of BasicMember: achievement summary, most recent app id and title,
 * last message, login and adult-auth dates, adult-auth flag, feeling text, friendAcceptCd and
 * contact. Most fields have a getter and a setter. friendAcceptCd has neither and contact has only
 * a getter, so in this class they are read only by toString and getContact. getFeeling never
 * returns null or an empty string.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.BasicMember;
import com.brareno.core.model.MemberAchvSummary;
import com.brareno.core.model.YN;

import java.util.Date;

public class MemberInfo extends BasicMember {

	private static final long serialVersionUID = -8331472709205694160L;

	// Summary
	private MemberAchvSummary summary = null;

	// Recent Application ID
	private long recentAppId;
	// Recent Message Date
	private Date lastMsgDt = null;
	// Adult Authentication Yes or No
	private YN adultAuthYn = YN.N;
	// Recent Login Date
	private Date recentLoginDt = null;
	// Adult Authentication Date
	private Date adultAuthDt = null;
	// Recent Application Title
	private String recentAppTitle = null;

	private String feeling = null;

	/**
	 * Only toString reads this field; no code here sets it, so it stays null unless filled from
	 * outside.
	 */
	private String friendAcceptCd = null;

	private Contact contact = null;

	public Date getAdultAuthDt() {
		return adultAuthDt;
	}

	public YN getAdultAuthYn() {
		return adultAuthYn;
	}

	public Contact getContact() {
		return contact;
	}

	public String getFeeling() {
		// A null or empty feeling becomes three spaces, so callers never get null or an empty
		// string.
		if (feeling != null && feeling.length() > 0) {
			return feeling;
		} else {
			return "   ";
		}

	}

	public Date getLastMsgDt() {
		return lastMsgDt;
	}

	public long getRecentAppId() {
		return recentAppId;
	}

	public String getRecentAppTitle() {
		return recentAppTitle;
	}

	public Date getRecentLoginDt() {
		return recentLoginDt;
	}

	public MemberAchvSummary getSummary() {
		return summary;
	}

	public void setAdultAuthDt(Date adultAuthDt) {
		this.adultAuthDt = adultAuthDt;
	}

	public void setAdultAuthYn(YN adultAuthYn) {
		// The flag defaults to N. setAdultAuthDt does not change it, so the caller keeps the flag
		// and the date in step.
		this.adultAuthYn = adultAuthYn;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}

	public void setLastMsgDt(Date lastMsgDt) {
		this.lastMsgDt = lastMsgDt;
	}

	public void setRecentAppId(long recentAppId) {
		this.recentAppId = recentAppId;
	}

	public void setRecentAppTitle(String recentAppTitle) {
		this.recentAppTitle = recentAppTitle;
	}

	public void setRecentLoginDt(Date recentLoginDt) {
		this.recentLoginDt = recentLoginDt;
	}

	public void setSummary(MemberAchvSummary summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return "MemberInfo [summary=" + summary + ", recentAppId="
				+ recentAppId + ", lastMsgDt=" + lastMsgDt + ", adultAuthYn="
				+ adultAuthYn + ", recentLoginDt=" + recentLoginDt
				+ ", adultAuthDt=" + adultAuthDt + ", recentAppTitle="
				+ recentAppTitle + ", feeling=" + feeling + ", friendAcceptCd="
				+ friendAcceptCd + ", contact=" + contact + "]";
	}

}
