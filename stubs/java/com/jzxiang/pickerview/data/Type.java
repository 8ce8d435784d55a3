package com.jzxiang.pickerview.data;

/** Stands in for jzxiang's pickerview Type (zone/UserInfoAdapter): which fields are picked. */
public enum Type {
    YEAR_MONTH_DAY
}
