/*
 * Maps the order list: each row in data.list describes one order with the buyer's avatar, level
 * and name, the order number and status, the money figures and its products. Money fields are
 * strings while levels and counts are ints, and the products sit in their own nested list, so an
 * order and its goods are read in two steps.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper for the trade order list (订单明细). The payload sits under "data", the rows
 * under "data.list".
 */
public class TradeListBean extends BaseBean {

    @SerializedName("data")
    private TradeData data;

    public TradeData getData() {
        return data;
    }

    public class TradeData {
        @SerializedName("list")
        private List<TradeList> tradeLists;

        public List<TradeList> getTradeLists() {
            return tradeLists;
        }
    }

    /**
     * One order row.
     */
    public class TradeList {
        @SerializedName("avatar")
        private String avatar;
        /**
         * Distinct from level below, which only tells 1 apart from every other value.
         */
        @SerializedName("member_level")
        private int memberLevel;
        @SerializedName("name")
        private String name;
        // 1 自营，其它 连锁
        @SerializedName("level")
        private int level;
        @SerializedName("comission_type")
        private String comissionType;
        /**
         * A string, so an order number keeps its exact text.
         */
        @SerializedName("order_sn")
        private String orderSN;
        @SerializedName("dis_status")
        private String disStatus;
        /**
         * Null when the key is absent, so check before iterating.
         */
        @SerializedName("order_goods")
        private List<OrderGoods> orderGoodsList;
        // 预付款
        @SerializedName("bmikece")
        private String bmikece;
        // 收益
        @SerializedName("earnings")
        private String earnings;
        /**
         * A count sent by the server; it may differ from orderGoodsList.size() and is not checked
         * against it.
         */
        @SerializedName("order_goods_cnt")
        private int orderGoodsCNT;
        @SerializedName("amount_paid")
        private String amountPaid;
        @SerializedName("created_time")
        private String createdTime;
        /**
         * This and the other money fields are strings, so sums need parsing first.
         */
        @SerializedName("comission")
        private String comission;

        public String getAvatar() {
            return avatar;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public String getName() {
            return name;
        }

        /**
         * Compare with 1 only; 0 from a missing key counts as chain under the rule above.
         */
        public int getLevel() {
            return level;
        }

        public String getComissionType() {
            return comissionType;
        }

        public String getOrderSN() {
            return orderSN;
        }

        public String getDisStatus() {
            return disStatus;
        }

        public List<OrderGoods> getOrderGoodsList() {
            return orderGoodsList;
        }

        public String getBmikece() {
            return bmikece;
        }

        public String getEarnings() {
            return earnings;
        }

        public int getOrderGoodsCNT() {
            return orderGoodsCNT;
        }

        public String getAmountPaid() {
            return amountPaid;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getComission() {
            return comission;
        }
    }

    /**
     * One product of an order.
     */
    public class OrderGoods {
        @SerializedName("goods_img")
        private String goodsImg;
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("quantity")
        private int quantity;

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
