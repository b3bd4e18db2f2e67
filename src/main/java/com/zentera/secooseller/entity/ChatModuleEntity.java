/*
 * Holds the data a page passes when it opens customer service. It has getters only, so its private
 * fields are filled by reflection, by field name. Renaming a field changes the key it expects.
 */
package com.zentera.secooseller.entity;

/**
 * What a page hands to customer service: the kind of chat ("1" product, "2" order, else plain) and its card.
 */
public class ChatModuleEntity {
    private String fromType;
    /**
     * A primitive, so an absent value reads as 0 rather than null.
     */
    private long groupId;
    private String sessionFrom;
    /**
     * Either card is null when its data is absent, so check it before use.
     */
    private ProductInfo productInfo;
    private OrderInfo orderInfo;

    public String getFromType() {
        return fromType;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getSessionFrom() {
        return sessionFrom;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * The product card shown in the chat. Its price is kept as text, as received.
     */
    public static class ProductInfo {
        private String productId;
        private String name;
        private String sku;
        private String price;
        private String imgUrl;
        private String url;

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getSku() {
            return sku;
        }

        public String getPrice() {
            return price;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class OrderInfo {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
