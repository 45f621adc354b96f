/*
 * Read-only payment limit result holding a certification flag, a can-pay flag, the remaining
 * amount and the total limit. The getters return these fields under different names, and the two
 * flags are YN rather than boolean.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class PayLimitResult {
	YN requireCert;
	YN isPossiblePay;
	long remainingLimit;
	long payLimit;

	public long getPayLimitAmount() {
		return payLimit;
	}
	public long getRemainingAmount() {
		return remainingLimit;
	}
	public YN isPossiblePay() {
		return isPossiblePay;
	}
	public YN isRequireCert() {
		return requireCert;
	}

	@Override
	public String toString() {
		return "PayLimitResult [requireCert=" + requireCert
				+ ", isPossiblePay=" + isPossiblePay + ", remainingLimit="
				+ remainingLimit + ", payLimit=" + payLimit + "]";
	}

}
