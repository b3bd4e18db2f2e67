// Stand-in for Tencent push: a notification opened or cleared.
package com.tencent.android.tpush;

/**
 * An immutable holder of action type, custom content and activity name.
 */
public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;
    private final long actionType;
    private final String customContent;
    private final String activityName;

    public XGPushClickedResult(long actionType, String customContent, String activityName) {
        this.actionType = actionType;
        this.customContent = customContent;
        this.activityName = activityName;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivityName() {
        return activityName;
    }
}
