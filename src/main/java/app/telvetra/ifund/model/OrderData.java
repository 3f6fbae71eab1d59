/*
 * Serializable order record made of header fields plus a list of line items in dingdan_mx, where
 * each OrderDetail can hold a CommodityDetail in shangpin_xq. Every value, amounts and status
 * codes included, is a String passed through plain accessors with no parsing, validation or
 * cross-field checks. OrderDetail and CommodityDetail are non-static inner classes, so each
 * instance is created through an existing OrderData (order.new OrderDetail()) and keeps a hidden
 * reference to it.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the members of this class and of each
 * Serializable inner class; editing members changes it and older serialized streams stop
 * deserializing.
 */
public class OrderData implements Serializable {

    private String dingdan_id;//订单id
    private String dingdanhao;
    private String user_id;
    /**商品总价格*/
    private String zongjia;
    private String yunfei;
    /**
     * Stored independently of zongjia and yunfei; nothing here adds them, so a zongjia of "100"
     * and yunfei of "10" leave zongji at whatever was last set.
     */
    private String zongji;
    /**0：钱包；1：支付宝；2：微信支付；3:易宝*/
    private String zhifulaiyuan;
    private String createtime;
    private String liuyan;
    private String endtime;
    /**0：待付款；1：待发货；2：待收货；3：完成；-1：退货；
     * -2：退货成功；-3：用户取消订单；-4：后台取消订单；
     * -5：退款中；-6：退款成功*/
    private String zhuangtai;
    /**
     * Null until setDingdan_mx runs; the getter hands back this same list, so adding or removing
     * items through it changes the order directly.
     */
    private ArrayList<OrderDetail> dingdan_mx;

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
     * The codes listed on the field arrive as strings, so compare with "1".equals(...) rather than
     * numerically; a null value matches none of them.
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
     * Negative codes keep their sign in the text, so user cancellation is the string "-3"; check
     * for null before Integer.parseInt, since no default is set.
     */
    public String getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }

    public ArrayList<OrderDetail> getDingdan_mx() {
        return dingdan_mx;
    }

    public void setDingdan_mx(ArrayList<OrderDetail> dingdan_mx) {
        this.dingdan_mx = dingdan_mx;
    }

    /**
     * Inner class: each line item holds a hidden link to the OrderData that created it, and
     * serializing the item also serializes that whole order, its other items included.
     */
    public class OrderDetail implements Serializable{
        private String mingxi_id;
        /**
         * Repeats an order id; the enclosing OrderData's own dingdan_id is not consulted, so the
         * two can differ when set apart.
         */
        private String dingdan_id;
        private String shangpin_id;
        /**商品单价*/
        private String danjia;
        /**购买数量*/
        private String shuliang;
        /**总价*/
        private String heji;
        /**0:是订单；1：是购物车'*/
        private String mingxi_zhangtai;
        /**退货状态：0：未处理；1：已退货成功；2：拒绝；-1：处理中*/
        private String tuihuo_zhuangtai;
        /**购买/评价*/
        private String goumai_pingjia;
        /**
         * Null until set; the CommodityDetail it holds is itself tied to some OrderData instance,
         * which need not be the one owning this line item.
         */
        private CommodityDetail shangpin_xq;


        public String getGoumai_pingjia() {
            return goumai_pingjia;
        }

        public void setGoumai_pingjia(String goumai_pingjia) {
            this.goumai_pingjia = goumai_pingjia;
        }

        public String getMingxi_id() {
            return mingxi_id;
        }

        public void setMingxi_id(String mingxi_id) {
            this.mingxi_id = mingxi_id;
        }

        public String getDingdan_id() {
            return dingdan_id;
        }

        public void setDingdan_id(String dingdan_id) {
            this.dingdan_id = dingdan_id;
        }

        public String getShangpin_id() {
            return shangpin_id;
        }

        public void setShangpin_id(String shangpin_id) {
            this.shangpin_id = shangpin_id;
        }

        public String getDanjia() {
            return danjia;
        }

        public void setDanjia(String danjia) {
            this.danjia = danjia;
        }

        public String getShuliang() {
            return shuliang;
        }

        public void setShuliang(String shuliang) {
            this.shuliang = shuliang;
        }

        /**
         * Not computed: danjia "12.50" with shuliang "2" does not yield "25.00" here; heji returns
         * only what setHeji last stored.
         */
        public String getHeji() {
            return heji;
        }

        public void setHeji(String heji) {
            this.heji = heji;
        }

        public String getMingxi_zhangtai() {
            return mingxi_zhangtai;
        }

        public void setMingxi_zhangtai(String mingxi_zhangtai) {
            this.mingxi_zhangtai = mingxi_zhangtai;
        }

        /**
         * The code table on the field includes "-1", so a numeric check for values of 0 and up
         * would miss that state.
         */
        public String getTuihuo_zhuangtai() {
            return tuihuo_zhuangtai;
        }

        public void setTuihuo_zhuangtai(String tuihuo_zhuangtai) {
            this.tuihuo_zhuangtai = tuihuo_zhuangtai;
        }

        public CommodityDetail getShangpin_xq() {
            return shangpin_xq;
        }

        public void setShangpin_xq(CommodityDetail shangpin_xq) {
            this.shangpin_xq = shangpin_xq;
        }

    }
    /**
     * Inner class of OrderData rather than of OrderDetail, so it can be created from any order,
     * and it is serialized along with its enclosing order.
     */
    public class CommodityDetail implements Serializable{

        private String shangpin_id;
        private String mingcheng;
        private String fenlei;
        private String fileurl;
        private String danjia;
        /**库存*/
        private String kucun;
        /**
         * 运费
         * */
        private String yunfei;
        /**支持退*/
        private String zhichituihuo;
        /**
         * 退换货状态
         * 0未处理 1买家申请退款 2同意退款，3同意换货，4拒绝换货，5同意重新发货 6拒绝重新发货 7买家已发货 8卖家已收货
         * -1拒绝退货 -2取消退货 '
         * */
        private String zhuangtai;
        /**自由品牌*/
        private String ziyoupinpai;

        public String getZiyoupinpai() {
            return ziyoupinpai;
        }

        public void setZiyoupinpai(String ziyoupinpai) {
            this.ziyoupinpai = ziyoupinpai;
        }

        public String getZhichituihuo() {
            return zhichituihuo;
        }

        public void setZhichituihuo(String zhichituihuo) {
            this.zhichituihuo = zhichituihuo;
        }

        public String getShangpin_id() {
            return shangpin_id;
        }

        public void setShangpin_id(String shangpin_id) {
            this.shangpin_id = shangpin_id;
        }

        public String getMingcheng() {
            return mingcheng;
        }

        public void setMingcheng(String mingcheng) {
            this.mingcheng = mingcheng;
        }

        public String getFenlei() {
            return fenlei;
        }

        public void setFenlei(String fenlei) {
            this.fenlei = fenlei;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getDanjia() {
            return danjia;
        }

        public void setDanjia(String danjia) {
            this.danjia = danjia;
        }

        public String getKucun() {
            return kucun;
        }

        public void setKucun(String kucun) {
            this.kucun = kucun;
        }

        public String getYunfei() {
            return yunfei;
        }

        public void setYunfei(String yunfei) {
            this.yunfei = yunfei;
        }

        /**
         * Returns the code described on this class's field, separate from OrderData's own
         * zhuangtai; both tables use "-1" and "-2" for different states.
         */
        public String getZhuangtai() {
            return zhuangtai;
        }

        public void setZhuangtai(String zhuangtai) {
            this.zhuangtai = zhuangtai;
        }
    }
}
