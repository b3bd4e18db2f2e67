// Stand-in for Qiyu customer service: message kinds.
package com.qiyukf.unicorn.api.msg;

public enum MsgTypeEnum {
    text, image, audio, custom
}
