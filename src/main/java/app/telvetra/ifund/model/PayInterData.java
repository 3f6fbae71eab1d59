/*
 * Holds an order id and an amount as a double; it is Serializable, so it can be put in an Intent
 * extra.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * 支付参数：订单号和金额
 */
public class PayInterData implements Serializable {
    private String orderId;
    private double mMoney;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getmMoney() {
        return mMoney;
    }

    public void setmMoney(double mMoney) {
        this.mMoney = mMoney;
    }
}
