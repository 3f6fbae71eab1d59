/*
 * Mutable holder of ten String values and one list of Strings under gouwuche_id. Unlike
 * CreateOrderFromBuyNowRequestData it has no shangpin_id, danjia or shuliang fields; several ids
 * travel together in one ArrayList whose reference is stored and returned as is.
 */
package app.telvetra.ifund.model;

import java.util.ArrayList;

public class CreateOrderFromCartRequestData {
    private String token;
    private String dizhi_id;
    /**
     * Stays null until setGouwuche_id runs; a null list and an empty list are both accepted and
     * kept as given.
     */
    private ArrayList<String> gouwuche_id;
    private String zhifulaiyuan;
    private String zongjia;
    private String yunfei;
    private String zongji;
    private String liuyan;

    private String taitou;
    private String neirong;

    private String tuijianren;

    public String getTuijianren() {
        return tuijianren;
    }

    public void setTuijianren(String tuijianren) {
        this.tuijianren = tuijianren;
    }

    public String getTaitou() {
        return taitou;
    }

    public void setTaitou(String taitou) {
        this.taitou = taitou;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDizhi_id() {
        return dizhi_id;
    }

    public void setDizhi_id(String dizhi_id) {
        this.dizhi_id = dizhi_id;
    }

    /**
     * Returns the stored list itself, so later changes by the caller show up in this object.
     */
    public ArrayList<String> getGouwuche_id() {
        return gouwuche_id;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so modifying that list afterwards
     * changes this object too.
     */
    public void setGouwuche_id(ArrayList<String> gouwuche_id) {
        this.gouwuche_id = gouwuche_id;
    }

    public String getZhifulaiyuan() {
        return zhifulaiyuan;
    }

    public void setZhifulaiyuan(String zhifulaiyuan) {
        this.zhifulaiyuan = zhifulaiyuan;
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

    public String getLiuyan() {
        return liuyan;
    }

    public void setLiuyan(String liuyan) {
        this.liuyan = liuyan;
    }
}
