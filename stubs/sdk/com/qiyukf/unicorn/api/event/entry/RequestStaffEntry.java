// Stand-in for Qiyu customer service: a request for a human agent.
package com.qiyukf.unicorn.api.event.entry;

public class RequestStaffEntry {
    private boolean robotFirst;

    public RequestStaffEntry(boolean robotFirst) {
        this.robotFirst = robotFirst;
    }

    public boolean isRobotFirst() {
        return robotFirst;
    }

    public void setRobotFirst(boolean robotFirst) {
        this.robotFirst = robotFirst;
    }
}
