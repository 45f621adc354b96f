package com.brareno.core.model;

/** Yes/no flag as the server sends it ("Y"/"N"). */
public enum YN {
    Y, N
}
