package com.te.iol8.telibrary.bean;

import java.io.Serializable;

/**
 * Billing summary after a call hangs up. All amounts and times are strings, so parse them before
 * doing arithmetic.
 */
public class HangCallBean implements Serializable{

    public String orderId;
    public String currencies ;// 币种
    public String totalMoney;// 总价钱
    public String payStatus;// 服务付款状态
    public String packageCost;//    套餐费用
    public String packageMoney;// 套餐抵消金额
    public String packageRemain;// 套餐剩余时间
    public String useTime;//	否	本次使用时间
    public String goodsId;// 套餐商品id
    public String unpaidUseTime;// 未付款使用时间
    public String unpaidMoney;// 未付款钱

    public String serviceOrderId;
}
