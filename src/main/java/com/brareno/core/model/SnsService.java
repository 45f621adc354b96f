/*
 * Defines three fixed social service constants: FB, TWT and PMANG.
 */
package com.brareno.core.model;

public enum SnsService {
	FB,
	TWT,
	PMANG;
}
