/*
 * Models the cart checkout summary: an AddrData under dizhi, a list of CartSummaryItem rows under
 * mingxi, and the zongji, zongjia and youjifei totals as strings. Each row repeats the cart-row
 * fields, adds heji, and reuses ShoppingCartData.CommodityInfo for its item details, so this
 * summary depends on the cart model's inner class. Nothing is computed here; the totals arrive as
 * given and readers parse them.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车清单
 */
public class ShoppingCartSummaryData implements Serializable {

    /**
     * "dizhi": 显示数据接口（添加收货地址）
     * "mingxi":
     * "gouwuche_id": 1;
     * "shangpin_id": 1;
     * "user_id": 1;
     * "shuliang": 1;
     * "createtime": 1;
     * "shangpin_xq" {显示数据接口（物品详情）}
     * "shangpin_id": 1;
     * "mingcheng": 1;
     * "fenlei": 1;
     * "fileurl": 1;
     * "danjia": 1;
     * "kucun": 1;
     * "heji": 1;//总价
     * "zongji":1;
     * "zongjia":1;
     * "youjifei":1;
     */
    private AddrData dizhi;
    private ArrayList<CartSummaryItem> mingxi;
    /**
     * zongji, zongjia and youjifei are separate strings; the class does not add youjifei into any
     * total or check that the totals agree with the rows.
     */
    private String zongji;
    private String zongjia;
    private String youjifei;

    public String getYoujifei() {
        return youjifei;
    }

    public void setYoujifei(String youjifei) {
        this.youjifei = youjifei;
    }

    public AddrData getDizhi() {
        return dizhi;
    }

    public void setDizhi(AddrData dizhi) {
        this.dizhi = dizhi;
    }

    public ArrayList<CartSummaryItem> getMingxi() {
        return mingxi;
    }

    public void setMingxi(ArrayList<CartSummaryItem> mingxi) {
        this.mingxi = mingxi;
    }

    public String getZongji() {
        return zongji;
    }

    public void setZongji(String zongji) {
        this.zongji = zongji;
    }

    public String getZongjia() {
        return zongjia;
    }

    public void setZongjia(String zongjia) {
        this.zongjia = zongjia;
    }

    /**
     * CartSummaryItem is a non-static inner class, so each row holds a reference to its summary,
     * and serializing a row also writes the whole summary.
     */
    public class CartSummaryItem implements Serializable {
        private String gouwuche_id;
        private String shangpin_id;
        private String user_id;
        private String shuliang;
        private String createtime;

        /**
         * Because CommodityInfo is inner to ShoppingCartData, each shangpin_xq value is bound to
         * some ShoppingCartData instance, which is also written out whenever this row is
         * serialized.
         */
        private ShoppingCartData.CommodityInfo shangpin_xq;
        /**
         * The sample marks heji as a total, but it is stored as sent and not derived from shuliang
         * and the item's danjia.
         */
        private String heji;

        public String getGouwuche_id() {
            return gouwuche_id;
        }

        public void setGouwuche_id(String gouwuche_id) {
            this.gouwuche_id = gouwuche_id;
        }

        public String getShangpin_id() {
            return shangpin_id;
        }

        public void setShangpin_id(String shangpin_id) {
            this.shangpin_id = shangpin_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getShuliang() {
            return shuliang;
        }

        public void setShuliang(String shuliang) {
            this.shuliang = shuliang;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public ShoppingCartData.CommodityInfo getShangpin_xq() {
            return shangpin_xq;
        }

        public void setShangpin_xq(ShoppingCartData.CommodityInfo shangpin_xq) {
            this.shangpin_xq = shangpin_xq;
        }

        public String getHeji() {
            return heji;
        }

        public void setHeji(String heji) {
            this.heji = heji;
        }
    }
}
