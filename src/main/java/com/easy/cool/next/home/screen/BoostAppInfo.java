package com.easy.cool.next.home.screen;

/**
 * What a boost acts on: memory, battery or CPU temperature.
 */
public enum BoostAppInfo {
    RAM,
    BATTERY,
    CPU_TEMPERATURE
}
