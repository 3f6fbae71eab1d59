/*
 * Serializable holder of a detailed record: twelve String values plus a list of ImgInfo entries
 * under tupian. Because the outer class, ArrayList and ImgInfo are all Serializable, a whole
 * instance, list included, can be written with Java serialization, for example into an Android
 * Intent or Bundle. Every value stays text; nothing here parses or checks them.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommodityDetailResponseData implements Serializable {
    private String shangpin_id;
    private String mingcheng;
    private String fenlei;
    private String ziyoupinpai;
    private String fileurl;
    private String danjia;
    private String zhichituihuo;
    private String yunfei;
    /**
     * Declared as ArrayList, which is Serializable, so this field does not stop the outer object
     * from being serialized; it stays null until setTupian is called.
     */
    private ArrayList<ImgInfo> tupian;

    private String kucun;

    private String shoucangbiaoshi;

    private String goumaishu;

    private String tuihuoguize;

    public String getTuihuoguize() {
        return tuihuoguize;
    }

    public void setTuihuoguize(String tuihuoguize) {
        this.tuihuoguize = tuihuoguize;
    }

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

    public String getYunfei() {
        return yunfei;
    }

    public void setYunfei(String yunfei) {
        this.yunfei = yunfei;
    }

    public String getGoumaishu() {
        return goumaishu;
    }

    public void setGoumaishu(String goumaishu) {
        this.goumaishu = goumaishu;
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

    public String getShoucangbiaoshi() {
        return shoucangbiaoshi;
    }

    public void setShoucangbiaoshi(String shoucangbiaoshi) {
        this.shoucangbiaoshi = shoucangbiaoshi;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries through it changes this
     * object's state.
     */
    public ArrayList<ImgInfo> getTupian() {
        return tupian;
    }

    public void setTupian(ArrayList<ImgInfo> tupian) {
        this.tupian = tupian;
    }

    /**
     * Non-static inner class, so each ImgInfo holds a hidden reference to an enclosing
     * CommodityDetailResponseData and can only be created through such an instance; serializing an
     * ImgInfo therefore also serializes that enclosing object.
     */
    public class ImgInfo implements Serializable{
        private String shangpin_id;
        private String fileurl;

        public String getShangpin_id() {
            return shangpin_id;
        }

        public void setShangpin_id(String shangpin_id) {
            this.shangpin_id = shangpin_id;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }
    }
}
