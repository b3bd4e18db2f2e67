// Stand-in for Qiyu customer service: a message of the conversation.
package com.qiyukf.unicorn.api.msg;

public class UnicornMessage {
    private final MsgTypeEnum msgType;
    private final String content;

    public UnicornMessage(MsgTypeEnum msgType, String content) {
        this.msgType = msgType;
        this.content = content;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
