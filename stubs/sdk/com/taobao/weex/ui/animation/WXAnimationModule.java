// Stand-in for the Weex SDK: the animation module (the stand-in animates nothing).
package com.taobao.weex.ui.animation;

import com.taobao.weex.common.WXModule;

public class WXAnimationModule extends WXModule {
}
