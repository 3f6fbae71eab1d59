/*
 * Groups one order's detail view: an OrderInfo header, a ReceiverInfo record, a list of
 * InvoiceInfo entries and a list of line items that reuses OrderData.OrderDetail. The field names
 * mirror the keys in the layout comment on dingdan_xq, with one object for each of the first two
 * and an array for each of the last two. All values are Strings with plain accessors; the three
 * nested types are non-static inner classes, so each is created through an existing
 * OrderDetailData.
 */
package app.telvetra.ifund.model;

import java.util.ArrayList;

/**
 * Unlike OrderData, neither this class nor its inner classes implement Serializable, so these
 * objects cannot go through Java serialization as they stand.
 */
public class OrderDetailData {
    /**
     * 订单详情，收货信息详情, 发票信息详情
     * dingdan_xq':{订单详情}
     'shouhuoren_xq':{收货人相关信息}
     "fapiao_xq":[{发票详情}],
     'shangpin_lb':[{订单商品列表}]
     * */
    private OrderInfo dingdan_xq;
    /**
     * Single object, null until set; the layout comment gives one such block for each order.
     */
    private ReceiverInfo shouhuoren_xq;
    /**
     * A list because the layout gives an array of invoice entries; the getter returns this same
     * list, so changes through it alter this object.
     */
    private ArrayList<InvoiceInfo> fapiao_xq;
    /**
     * Elements are OrderData.OrderDetail inner instances, each bound to some OrderData object
     * rather than to this OrderDetailData.
     */
    private ArrayList<OrderData.OrderDetail> shangpin_lb;

    public OrderInfo getDingdan_xq() {
        return dingdan_xq;
    }

    public void setDingdan_xq(OrderInfo dingdan_xq) {
        this.dingdan_xq = dingdan_xq;
    }

    public ReceiverInfo getShouhuoren_xq() {
        return shouhuoren_xq;
    }

    public void setShouhuoren_xq(ReceiverInfo shouhuoren_xq) {
        this.shouhuoren_xq = shouhuoren_xq;
    }

    public ArrayList<InvoiceInfo> getFapiao_xq() {
        return fapiao_xq;
    }

    public void setFapiao_xq(ArrayList<InvoiceInfo> fapiao_xq) {
        this.fapiao_xq = fapiao_xq;
    }

    public ArrayList<OrderData.OrderDetail> getShangpin_lb() {
        return shangpin_lb;
    }

    public void setShangpin_lb(ArrayList<OrderData.OrderDetail> shangpin_lb) {
        this.shangpin_lb = shangpin_lb;
    }

    /**
     * Inner class with its own dingdan_id; nothing here ties it to dingdan_xq's id, so keeping
     * them consistent rests with the code that fills both.
     */
    public class InvoiceInfo{
        private String fapiao_id;
        /**订单id*/
        private String dingdan_id;
        /**发票抬头*/
        private String taitou;
        /**发票金额*/
        private String jine;
        /**内容*/
        private String neirong;
        /**
         * 发票号码
         * */
        private String fapiaohaoma;
        /**发票创建时间*/
        private String createtime;

        public String getFapiao_id() {
            return fapiao_id;
        }

        public void setFapiao_id(String fapiao_id) {
            this.fapiao_id = fapiao_id;
        }

        public String getDingdan_id() {
            return dingdan_id;
        }

        public void setDingdan_id(String dingdan_id) {
            this.dingdan_id = dingdan_id;
        }

        public String getTaitou() {
            return taitou;
        }

        public void setTaitou(String taitou) {
            this.taitou = taitou;
        }

        /**
         * Amount kept as text; "100.00" and "100" are unequal strings, so compare only after
         * parsing.
         */
        public String getJine() {
            return jine;
        }

        public void setJine(String jine) {
            this.jine = jine;
        }

        public String getNeirong() {
            return neirong;
        }

        public void setNeirong(String neirong) {
            this.neirong = neirong;
        }

        public String getFapiaohaoma() {
            return fapiaohaoma;
        }

        public void setFapiaohaoma(String fapiaohaoma) {
            this.fapiaohaoma = fapiaohaoma;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
    /**
     * Repeats the header fields of OrderData without dingdan_mx, using the same code tables; the
     * two types are unrelated, so one cannot be passed where the other is expected.
     */
    public class OrderInfo{
        private String dingdan_id;
        private String dingdanhao;
        private String user_id;
        /**商品总价格*/
        private String zongjia;
        private String yunfei;
        private String zongji;
        /**0：钱包；1：支付宝；2：微信支付；3：易宝*/
        private String zhifulaiyuan;
        private String createtime;
        private String liuyan;
        private String endtime;
        /**0：待付款；1：待发货；2：待收货；3：完成；-1：退货；
         * -2：退货成功；-3：用户取消订单；-4：后台取消订单；
         * -5：退款中；-6：退款成功*/
        private String zhuangtai;

        public String getDingdan_id() {
            return dingdan_id;
        }

        public void setDingdan_id(String dingdan_id) {
            this.dingdan_id = dingdan_id;
        }

        public String getDingdanhao() {
            return dingdanhao;
        }

        public void setDingdanhao(String dingdanhao) {
            this.dingdanhao = dingdanhao;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getZongjia() {
            return zongjia;
        }

        public void setZongjia(String zongjia) {
            this.zongjia = zongjia;
        }

        public String getYunfei() {
            return yunfei;
        }

        public void setYunfei(String yunfei) {
            this.yunfei = yunfei;
        }

        public String getZongji() {
            return zongji;
        }

        public void setZongji(String zongji) {
            this.zongji = zongji;
        }

        /**
         * Code returned as text; "3" and "03" are different strings, so match exact values from
         * the table on the field.
         */
        public String getZhifulaiyuan() {
            return zhifulaiyuan;
        }

        public void setZhifulaiyuan(String zhifulaiyuan) {
            this.zhifulaiyuan = zhifulaiyuan;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getLiuyan() {
            return liuyan;
        }

        public void setLiuyan(String liuyan) {
            this.liuyan = liuyan;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        /**
         * Negative codes include the minus sign, e.g. user cancellation is "-3"; Integer.parseInt
         * throws on null, so check before parsing.
         */
        public String getZhuangtai() {
            return zhuangtai;
        }

        public void setZhuangtai(String zhuangtai) {
            this.zhuangtai = zhuangtai;
        }
    }
    /**
     * Inner class whose dingdan_id is set separately from OrderInfo's and is never checked against
     * it.
     */
    public class ReceiverInfo{
        private String shouhuoren_id;
        private String dingdan_id;
        /**联系人*/
        private String lianxiren;
        /**地址*/
        private String dizhi;
        /**
         * Stored as text, so leading zeros and symbols such as a plus sign survive, which a
         * numeric type would drop.
         */
        private String lianxidianhua;
        /**配送方式:0：快递；1：送货上门*/
        private String peisongfangshi;
        /**配送公司*/
        private String peisonggongsi;
        private String peisongdanhao;

        public String getShouhuoren_id() {
            return shouhuoren_id;
        }

        public void setShouhuoren_id(String shouhuoren_id) {
            this.shouhuoren_id = shouhuoren_id;
        }

        public String getDingdan_id() {
            return dingdan_id;
        }

        public void setDingdan_id(String dingdan_id) {
            this.dingdan_id = dingdan_id;
        }

        public String getLianxiren() {
            return lianxiren;
        }

        public void setLianxiren(String lianxiren) {
            this.lianxiren = lianxiren;
        }

        public String getDizhi() {
            return dizhi;
        }

        public void setDizhi(String dizhi) {
            this.dizhi = dizhi;
        }

        public String getLianxidianhua() {
            return lianxidianhua;
        }

        public void setLianxidianhua(String lianxidianhua) {
            this.lianxidianhua = lianxidianhua;
        }

        /**
         * Returns "0" or "1" per the field's table when set; other strings pass through too, since
         * the setter does not check.
         */
        public String getPeisongfangshi() {
            return peisongfangshi;
        }

        public void setPeisongfangshi(String peisongfangshi) {
            this.peisongfangshi = peisongfangshi;
        }

        public String getPeisonggongsi() {
            return peisonggongsi;
        }

        public void setPeisonggongsi(String peisonggongsi) {
            this.peisonggongsi = peisonggongsi;
        }

        public String getPeisongdanhao() {
            return peisongdanhao;
        }

        public void setPeisongdanhao(String peisongdanhao) {
            this.peisongdanhao = peisongdanhao;
        }
    }
}
