/*
 * Mutable holder for one YN value, used, with a getter, a setter and a toString that prints it.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class DeviceUsed {

	YN used;

	public YN getUsed() {
		return used;
	}

	public void setUsed(YN used) {
		this.used = used;
	}

	@Override
	public String toString() {
		return "DeviceUsed [used=" + used + "]";
	}

}
