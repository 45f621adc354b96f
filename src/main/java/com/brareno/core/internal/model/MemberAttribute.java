package com.brareno.core.internal.model;

/** Member fields that can be checked for duplicates or changed. */
public enum MemberAttribute {
    EMAIL, PASSWORD, NICKNAME
}
