package com.brareno.core.internal.model;

/** Reply type of a portal call (RequestFactoryPortal); no fields are read. */
public class OptionProfile {
}
