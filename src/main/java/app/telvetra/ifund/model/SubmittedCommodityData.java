/*
 * Holds one submitted commodity record as received, with every value kept as a String that stays
 * null until set. It follows the shape of PublishedProjectData, sharing user_id, mingcheng,
 * lianxifangshi, createtime, jieshao, shouliriqi and zhuangtai. Unlike that class, it keys on
 * shangpin_id and adds leibie, yuanchandi and jiage. It has no logic and no constructor beyond the
 * default. Being Serializable with only string fields, a record can be passed along as one object.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * * 提交的商品信息
 */
public class SubmittedCommodityData implements Serializable {
    private String shangpin_id;
    private String user_id;
    private String mingcheng;
    private String leibie;
    private String yuanchandi;
    /**
     * jiage is a string, so any price arithmetic or formatting requires parsing it first, and an
     * empty or non-numeric value reaches the reader unchanged.
     */
    private String jiage;
    private String lianxifangshi;
    private String createtime;
    private String jieshao;
    private String shouliriqi;
    private String zhuangtai;

    public String getLianxifangshi() {
        return lianxifangshi;
    }

    public void setLianxifangshi(String lianxifangshi) {
        this.lianxifangshi = lianxifangshi;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }

    public String getLeibie() {
        return leibie;
    }

    public void setLeibie(String leibie) {
        this.leibie = leibie;
    }

    public String getYuanchandi() {
        return yuanchandi;
    }

    public void setYuanchandi(String yuanchandi) {
        this.yuanchandi = yuanchandi;
    }

    public String getJiage() {
        return jiage;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public String getJieshao() {
        return jieshao;
    }

    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }

    public String getShouliriqi() {
        return shouliriqi;
    }

    public void setShouliriqi(String shouliriqi) {
        this.shouliriqi = shouliriqi;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }
}
