package com.brareno.core.internal.model;

/** Answer of a duplicate check: free to use, already taken, or a banned word. */
public enum MemberAttirbuteDupCheckResult {
    AVAILABLE, DUPLICATED, NGWORD
}
