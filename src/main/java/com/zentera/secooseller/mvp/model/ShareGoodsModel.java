/*
 * Serializable response type that adds no fields or behavior to BaseResult.
 */
package com.zentera.secooseller.mvp.model;

import com.obsadex.frame.net.biz.BaseResult;

import java.io.Serializable;

public class ShareGoodsModel extends BaseResult implements Serializable {
}
