/*
 * Holds a single int count; if never set it reads as 0, the same as a real zero.
 */
package com.gardevio.jw._bean;

/**
 * 经纬剩余次数PO
 */
public class JWLeftTimesPO{
    private int jwLeftTimes;

    public int getJwLeftTimes () {
        return jwLeftTimes;
    }

    public void setJwLeftTimes (int jwLeftTimes) {
        this.jwLeftTimes = jwLeftTimes;
    }

}
