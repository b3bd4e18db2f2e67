/*
 * Subclasses the SDK animation module without changes, so it behaves exactly like its parent.
 */
package com.zentera.secooseller.weex;

import com.taobao.weex.ui.animation.WXAnimationModule;

public class WeexAnimModule extends WXAnimationModule {

}
