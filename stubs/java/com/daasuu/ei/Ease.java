package com.daasuu.ei;

/** Stands in for daasuu's EasingInterpolator Ease (ShineButton 0.1.7 uses QUART_OUT). */
public enum Ease {
    /**
     * This stub has only one constant, unlike the library's enum, which has many eases.
     */
    QUART_OUT
}
