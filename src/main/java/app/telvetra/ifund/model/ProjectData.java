/*
 * Holds fourteen String fields with plain getters and setters; no constructor sets them, so each
 * reads null until assigned.
 */
package app.telvetra.ifund.model;

public class ProjectData {

    private String xiangmu_id;
    private String mingcheng;
    private String fenlei;
    private String chengshi;
    /**
     * Kept as text like yitoue and qitoue; arithmetic on them needs parsing, and a null or
     * non-numeric value makes Double.parseDouble throw.
     */
    private String mubiaoe;
    private String qitoue;
    /**项目简评*/
    private String jiandanjieshao;
    private String fileurl;
    /**
     * A count stored as text; nothing increments it here, so each change comes through
     * setChakanrenshu.
     */
    private String chakanrenshu;
    /**
     * Not linked to wanchenglv: with yitoue "5000" and mubiaoe "10000" the class does not set
     * wanchenglv to 50; it returns only what setWanchenglv stored.
     */
    private String yitoue;
    /**投资人数*/
    private String touzirenshu;
    /**投资完成率*/
    private String wanchenglv;
    /**评价数*/
    private String pingjiashu;
    /**投资结束时间*/
    private String endtime;

    /**
     * Time text with no enforced format; compare only after parsing with the format the producer
     * uses.
     */
    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getPingjiashu() {
        return pingjiashu;
    }

    public void setPingjiashu(String pingjiashu) {
        this.pingjiashu = pingjiashu;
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

    /**
     * Returns the stored text unchanged; whether it is a fraction or a percentage is not fixed by
     * this class.
     */
    public String getWanchenglv() {
        return wanchenglv;
    }

    public void setWanchenglv(String wanchenglv) {
        this.wanchenglv = wanchenglv;
    }
}
