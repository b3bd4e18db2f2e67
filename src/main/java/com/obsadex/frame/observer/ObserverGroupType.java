/*
 * Names three observer groups: activity, side drawer and login screen.
 */
package com.obsadex.frame.observer;

public enum ObserverGroupType {
    LIVE_ACTIVITY,
    LIVE_DRAWLAYOUT,//侧滑界面
    LIVE_LOGIN_ACTIVITY//登陆
}
