/*
 * Pairs each supported platform constant with the string key held in platformCode.
 */
package com.brareno.core;

public enum PlatformCode {
    KAKAO("kakaoid"),
    T_GAME_CENTER("t_game_center_id")
    ;

    public final String platformCode;
    PlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
}
