package com.brareno.core.internal.model;

/** Language codes the server knows, sent as local_cd. */
public enum LocalCd {
    KOR, JPN, ZHO, ENG
}
