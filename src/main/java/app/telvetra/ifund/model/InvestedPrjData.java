/*
 * Mutable holder of twelve String values for one entry, exposed through getters and setters that
 * store and return references unchanged. danbijine, touzibishu, zongjine, guquanzhanbi and
 * shijishouyi are each independent strings; no method computes one from the others, so whoever
 * supplies the data must keep them consistent.
 */
package app.telvetra.ifund.model;

public class InvestedPrjData {
    /**
     * endtime is plain text; no format is parsed or checked here.
     */
    private String endtime;
    private String xiangmu_id;
    private String mingcheng;
    private String fenlei;

    private String jiandanjieshao;
    private String fileurl;
    private String touzishijian;

    /**
     * Numbers in these fields stay as text; a reader needing arithmetic must parse them and handle
     * empty or non-numeric values.
     */
    private String danbijine;
    private String touzibishu;
    private String zongjine;
    private String guquanzhanbi;
    private String shijishouyi;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    public String getTouzishijian() {
        return touzishijian;
    }

    public void setTouzishijian(String touzishijian) {
        this.touzishijian = touzishijian;
    }

    public String getDanbijine() {
        return danbijine;
    }

    public void setDanbijine(String danbijine) {
        this.danbijine = danbijine;
    }

    public String getTouzibishu() {
        return touzibishu;
    }

    public void setTouzibishu(String touzibishu) {
        this.touzibishu = touzibishu;
    }

    public String getZongjine() {
        return zongjine;
    }

    public void setZongjine(String zongjine) {
        this.zongjine = zongjine;
    }

    public String getGuquanzhanbi() {
        return guquanzhanbi;
    }

    public void setGuquanzhanbi(String guquanzhanbi) {
        this.guquanzhanbi = guquanzhanbi;
    }

    public String getShijishouyi() {
        return shijishouyi;
    }

    public void setShijishouyi(String shijishouyi) {
        this.shijishouyi = shijishouyi;
    }
}
