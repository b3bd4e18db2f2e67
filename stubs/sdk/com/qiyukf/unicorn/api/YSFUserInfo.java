// Stand-in for Qiyu customer service (a service these machines can't reach): the user shown to the agent.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
