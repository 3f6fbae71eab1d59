/*
 * Models a shopping cart as received: a list of CartItem rows under mingxi plus a zongjia string,
 * where each row carries its own CommodityInfo under shangpin_xq. All values are strings, so
 * readers must parse quantities, prices and stock themselves. The class never recomputes zongjia
 * from the rows. Both nested types are non-static inner classes, so each instance is tied to an
 * enclosing ShoppingCartData, and serializing one also writes out that enclosing cart.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车列表
 */
public class ShoppingCartData implements Serializable {
    /**
     * mingxi is null until set, and getMingxi returns the stored list itself, so edits made
     * through it change this cart directly.
     */
    private ArrayList<CartItem> mingxi;
    private String zongjia;

    public ArrayList<CartItem> getMingxi() {
        return mingxi;
    }

    public void setMingxi(ArrayList<CartItem> mingxi) {
        this.mingxi = mingxi;
    }

    public String getZongjia() {
        return zongjia;
    }

    public void setZongjia(String zongjia) {
        this.zongjia = zongjia;
    }

    public class CartItem implements Serializable {
        private String gouwuche_id;
        private String shangpin_id;
        private String user_id;
        private String shuliang;
        private String createtime;

        /**
         * shangpin_xq holds the item's details; its shangpin_id and the row's own shangpin_id are
         * set separately, and nothing here keeps them equal.
         */
        private CommodityInfo shangpin_xq;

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

        public CommodityInfo getShangpin_xq() {
            return shangpin_xq;
        }

        public void setShangpin_xq(CommodityInfo shangpin_xq) {
            this.shangpin_xq = shangpin_xq;
        }
    }


    /**
     * ShoppingCartSummaryData.CartSummaryItem also uses CommodityInfo. Because it is an inner
     * class of this type, creating one needs a ShoppingCartData instance, as in cart.new
     * CommodityInfo(), and serializing one also writes that enclosing cart.
     */
    public class CommodityInfo implements Serializable {
        private String shangpin_id;
        private String mingcheng;
        private String fenlei;
        private String fileurl;
        /**
         * danjia and kucun are strings, so a line total has to be computed outside after parsing
         * both. For example, danjia "12.5" with shuliang "2" gives 25.
         */
        private String danjia;
        private String kucun;
        private String ziyoupinpai;

        public String getZiyoupinpai() {
            return ziyoupinpai;
        }

        public void setZiyoupinpai(String ziyoupinpai) {
            this.ziyoupinpai = ziyoupinpai;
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
    }
}
