// Stand-in for Qiyu customer service (a service these machines can't reach): keeps the user info it is given and
// the consultation asked for, runs the app's request-staff handler on it, and opens no chat screen. Messages
// arrive through receive(), as the service would deliver them.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestStaffEntry;
import com.qiyukf.unicorn.api.msg.UnicornMessage;

public class Unicorn {
    static Context context;
    static UnicornEventBase<RequestStaffEntry> requestStaffEvent;
    public static YSFUserInfo userInfo;
    public static ConsultSource openedSource;
    static UnicornMessage lastMessage;
    static int unreadCount;

    public static void init(Context appContext, String appKey, UnicornEventBase<RequestStaffEntry> onRequestStaff) {
        context = appContext;
        requestStaffEvent = onRequestStaff;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void logout() {
        userInfo = null;
        lastMessage = null;
        unreadCount = 0;
    }

    public static void openServiceActivity(Context from, String title, final ConsultSource source) {
        openedSource = source;
        if (requestStaffEvent != null) {
            requestStaffEvent.onEvent(new RequestStaffEntry(source.robotFirst), from, new EventCallback<RequestStaffEntry>() {
                @Override
                public void onProcessEventSuccess(RequestStaffEntry result) {
                    source.robotFirst = result.isRobotFirst();
                }
            });
        }
    }

    public static void receive(UnicornMessage message) {
        lastMessage = message;
        unreadCount++;
    }

    public static UnicornMessage queryLastMessage() {
        return lastMessage;
    }

    public static int getUnreadCount() {
        return unreadCount;
    }
}
