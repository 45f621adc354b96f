package com.brareno.core;

/**
 * Log levels from most to least verbose; a level is logged when it is at or above the configured
 * one.
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
