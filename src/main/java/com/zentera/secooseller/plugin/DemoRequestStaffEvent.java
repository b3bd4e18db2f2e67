/*
 * Handles a request-staff event by clearing the entry's robot-first flag before handing it back.
 * The callback is always told the event was processed successfully, with the same entry object.
 */
package com.zentera.secooseller.plugin;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestStaffEntry;

public class DemoRequestStaffEvent implements UnicornEventBase<RequestStaffEntry> {

    @Override
    public void onEvent(RequestStaffEntry event, Context context, EventCallback<RequestStaffEntry> callback) {
        // Only a true flag is changed; an entry already false is passed on untouched.
        if (event.isRobotFirst()) {
            event.setRobotFirst(false);
            callback.onProcessEventSuccess(event);

        } else {
            callback.onProcessEventSuccess(event);
        }
    }
}
