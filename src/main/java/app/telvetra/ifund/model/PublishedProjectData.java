/*
 * Describes one published project or item as received. Every value, including rongzijine,
 * createtime, shouliriqi and zhuangtai, is held as a String that is null until set. The class has
 * no constructor beyond the default and no logic, so parsing amounts or dates and interpreting
 * zhuangtai are left to its readers. Being Serializable with only string fields, a whole record
 * can be passed along as one object without any nested type needing to be serializable too.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * 已经发布的项目或商品
 */
public class PublishedProjectData implements Serializable {
    private String xiangmu_id;
    private String user_id;
    private String mingcheng;
    private String didian;
    private String rongzijine;
    private String lianxifangshi;
    private String jieshao;
    /**
     * createtime and shouliriqi are kept as raw text, so comparing or sorting records by them
     * depends on the exact format the sender used.
     */
    private String createtime;
    private String shouliriqi;
    private String zhuangtai;//状态

    public String getXiangmu_id() {
        return xiangmu_id;
    }

    public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }

    public String getDidian() {
        return didian;
    }

    public void setDidian(String didian) {
        this.didian = didian;
    }

    public String getRongzijine() {
        return rongzijine;
    }

    public void setRongzijine(String rongzijine) {
        this.rongzijine = rongzijine;
    }

    public String getLianxifangshi() {
        return lianxifangshi;
    }

    public void setLianxifangshi(String lianxifangshi) {
        this.lianxifangshi = lianxifangshi;
    }

    public String getJieshao() {
        return jieshao;
    }

    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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
