/*
 * Holds one record as ten String fields with plain accessors and no checks or conversion; nothing
 * sets a field at construction, so each reads null until its setter runs.
 */
package app.telvetra.ifund.model;

public class MarketCommodityData {

    private String mingcheng;
    private String fenlei;
    private String fileurl;
    /**
     * Kept as text, so any arithmetic needs parsing by the caller, who must also handle null and
     * non-numeric strings.
     */
    private String danjia;
    /**
     * 返回商品已经出售量
     * */
    private String goumaishu;
    private String pingjiashu;
    private String shangpin_id;
    /**
     * Text as well; comparing two such values as strings orders them lexically, so "9" sorts after
     * "10" unless they are parsed first.
     */
    private String kucun;
    /**
     * Handled the same way as danjia; an empty string and null are distinct values here and both
     * pass through unchanged.
     */
    private String yunfei;
    /**自由品牌*/
    private String ziyoupinpai;

    public String getZiyoupinpai() {
        return ziyoupinpai;
    }

    public void setZiyoupinpai(String ziyoupinpai) {
        this.ziyoupinpai = ziyoupinpai;
    }

    public String getYunfei() {
        return yunfei;
    }

    public void setYunfei(String yunfei) {
        this.yunfei = yunfei;
    }

    public String getKucun() {
        return kucun;
    }

    public void setKucun(String kucun) {
        this.kucun = kucun;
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

    public String getPingjiashu() {
        return pingjiashu;
    }

    public void setPingjiashu(String pingjiashu) {
        this.pingjiashu = pingjiashu;
    }

    public String getGoumaishu() {
        return goumaishu;
    }

    public void setGoumaishu(String goumaishu) {
        this.goumaishu = goumaishu;
    }

}
