/*
 * Holds the unpaid-order response that MainActivity parses with Gson: hasOrder says whether an
 * order exists and unPaidOrder carries its details. hasOrder starts as an empty string, so a
 * response without that key is read as having no order.
 */
package com.brarilin.te_hw.activity.main;

// 未付款套餐信息
public class UnPayOrderBean {
    private String hasOrder = "";
    private UnPayOrderInfoBean unPaidOrder;

    public UnPayOrderInfoBean getUnPaidOrder() {
        return unPaidOrder;
    }

    public String getHasOrder() {
        return hasOrder;
    }

    /**
     * Details of the outstanding order; MainActivity passes the whole object to ArrearageDialog
     * and copies goodsId and consumeMinsDesc into the web page's extra data.
     */
    public class UnPayOrderInfoBean {
        private String consumeMins = "";
        private String consumeMinsDesc = "";
        private String consumeMoney = "";
        private String consumeDate = "";
        private String goodsId = "";
        private String buyCount = "";

        public String getGoodsId() {
            return goodsId;
        }
        public String getBuyCount() {
            return buyCount;
        }

        public String getConsumeMins() {
            return consumeMins;
        }

        public String getConsumeMinsDesc() {
            return consumeMinsDesc;
        }

        public String getConsumeMoney() {
            return consumeMoney;
        }

        public String getConsumeDate() {
            return consumeDate;
        }
    }
}
