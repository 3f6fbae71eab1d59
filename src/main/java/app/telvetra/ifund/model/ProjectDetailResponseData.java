/*
 * Holds one project's detail record as a tree of plain values. The outer object keeps every scalar
 * as a String, two nested UserData objects sit under faqiren and lingtouren, and an ArrayList of
 * the inner Pic type sits under tupian. Nothing here parses, converts or checks values, so readers
 * must parse numeric-looking entries such as mubiaoe, yitoue or touzirenshu themselves. A key that
 * never arrives leaves its field null. Because the class is Serializable, serializing it walks
 * into the Pic list and the UserData values, and every object reached must itself be serializable
 * for that to succeed.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目详情数据
 */
public class ProjectDetailResponseData implements Serializable {

    /**
     * xiangmu_id : 1
     * mingcheng : 中国自主开发3D打印技术
     * fenlei : 投资
     * chengshi : 济南
     * mubiaoe : 500
     * endtime :
     * qitoue : 100
     * yitoue : 100
     * nianshouyilv : 100
     * touzirenshu: 10
     * wanchenglv:100
     * pingjiashu: 10
     * jiandanjieshao : 简介（大家熟悉的3D打印技术）
     * fileurl : 项目路径
     * chakanrenshu : 100
     * faqiren : {"xingming":"测试","weixin":"123","shouji":"1","fileurl":"1"}
     * lingtouren : {"xingming":"测试","weixin":"123","shouji":"1","fileurl":"1"}
     */
    private String shoucangbiaoshi;
    /**
     * The sample block above does not cover shoucangbiaoshi, touzibiaoshi, churangbili,
     * xiantoubishu, yitoubishu, zuizhongguzhi or tupian, so no sample values are recorded for
     * those fields.
     */
    private String xiangmu_id;
    private String mingcheng;
    private String fenlei;
    private String chengshi;
    private String mubiaoe;
    /**
     * The sample gives endtime as an empty string, so readers of this value can see either an
     * empty string or null.
     */
    private String endtime;
    private String qitoue;
    private String yitoue;
    private String nianshouyilv;
    private String jiandanjieshao;
    private String fileurl;
    private String chakanrenshu;
    /**
     * faqiren and lingtouren share the UserData type; the sample shows each as a nested object
     * with xingming, weixin, shouji and fileurl keys.
     */
    private UserData faqiren;
    private UserData lingtouren;
    private String touzibiaoshi;
    private String touzirenshu;
    private String wanchenglv;
    private String pingjiashu;
    private String churangbili;
    private String xiantoubishu;
    private String yitoubishu;
    private String zuizhongguzhi;
    /**
     * tupian stays null until set, and getTupian hands back the same list object rather than a
     * copy, so a caller's changes to it are seen by this record too.
     */
    private ArrayList<Pic> tupian;

    public String getYitoubishu() {
        return yitoubishu;
    }

    public void setYitoubishu(String yitoubishu) {
        this.yitoubishu = yitoubishu;
    }

    public String getZuizhongguzhi() {
        return zuizhongguzhi;
    }

    public void setZuizhongguzhi(String zuizhongguzhi) {
        this.zuizhongguzhi = zuizhongguzhi;
    }

    public String getChurangbili() {
        return churangbili;
    }

    public void setChurangbili(String churangbili) {
        this.churangbili = churangbili;
    }

    public ArrayList<Pic> getTupian() {
        return tupian;
    }

    public void setTupian(ArrayList<Pic> tupian) {
        this.tupian = tupian;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getTouzibiaoshi() {
        return touzibiaoshi;
    }

    public void setTouzibiaoshi(String touzibiaoshi) {
        this.touzibiaoshi = touzibiaoshi;
    }

    public String getXiantoubishu() {
        return xiantoubishu;
    }

    public void setXiantoubishu(String xiantoubishu) {
        this.xiantoubishu = xiantoubishu;
    }

    public String getNianshouyilv() {
        return nianshouyilv;
    }

    public void setNianshouyilv(String nianshouyilv) {
        this.nianshouyilv = nianshouyilv;
    }

    public String getXiangmu_id() {
        return xiangmu_id;
    }

    public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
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

    public String getChengshi() {
        return chengshi;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    public String getMubiaoe() {
        return mubiaoe;
    }

    public void setMubiaoe(String mubiaoe) {
        this.mubiaoe = mubiaoe;
    }

    public String getQitoue() {
        return qitoue;
    }

    public void setQitoue(String qitoue) {
        this.qitoue = qitoue;
    }

    public String getJiandanjieshao() {
        return jiandanjieshao;
    }

    public void setJiandanjieshao(String jiandanjieshao) {
        this.jiandanjieshao = jiandanjieshao;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getChakanrenshu() {
        return chakanrenshu;
    }

    public void setChakanrenshu(String chakanrenshu) {
        this.chakanrenshu = chakanrenshu;
    }

    public String getYitoue() {
        return yitoue;
    }

    public void setYitoue(String yitoue) {
        this.yitoue = yitoue;
    }

    public String getTouzirenshu() {
        return touzirenshu;
    }

    public void setTouzirenshu(String touzirenshu) {
        this.touzirenshu = touzirenshu;
    }

    public String getWanchenglv() {
        return wanchenglv;
    }

    public void setWanchenglv(String wanchenglv) {
        this.wanchenglv = wanchenglv;
    }

    public String getPingjiashu() {
        return pingjiashu;
    }

    public void setPingjiashu(String pingjiashu) {
        this.pingjiashu = pingjiashu;
    }

    public String getShoucangbiaoshi() {
        return shoucangbiaoshi;
    }

    public void setShoucangbiaoshi(String shoucangbiaoshi) {
        this.shoucangbiaoshi = shoucangbiaoshi;
    }

    public UserData getFaqiren() {
        return faqiren;
    }

    public void setFaqiren(UserData faqiren) {
        this.faqiren = faqiren;
    }

    public UserData getLingtouren() {
        return lingtouren;
    }

    public void setLingtouren(UserData lingtouren) {
        this.lingtouren = lingtouren;
    }

    /**
     * Pic is a non-static inner class, so every instance holds a hidden reference to a
     * ProjectDetailResponseData and can only be created through one, as in record.new Pic().
     * Serializing a Pic therefore also serializes that enclosing record.
     */
    public class Pic implements Serializable {
        private String xiangmu_tupian_id;
        /**
         * xiangmu_id repeats the owning project's key on each picture, and fileurl here belongs to
         * the picture, separate from the outer record's own fileurl.
         */
        private String xiangmu_id;
        private String fileurl;

        private String createtime;

        public String getXiangmu_tupian_id() {
            return xiangmu_tupian_id;
        }

        public void setXiangmu_tupian_id(String xiangmu_tupian_id) {
            this.xiangmu_tupian_id = xiangmu_tupian_id;
        }

        public String getXiangmu_id() {
            return xiangmu_id;
        }

        public void setXiangmu_id(String xiangmu_id) {
            this.xiangmu_id = xiangmu_id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }
    }
}
