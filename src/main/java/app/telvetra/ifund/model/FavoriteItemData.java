/*
 * Mutable holder of eight String values describing one entry, read and written through plain
 * getters and setters that do no checking.
 */
package app.telvetra.ifund.model;

public class FavoriteItemData {
    private String wenzhang_id;
    private String mingcheng;
    private String fileurl;
    /**
     * danjia is a String, so any formatting or arithmetic on it needs parsing by the reader.
     */
    private String danjia;
    private String jiandanjieshao;

    /**
     * ziyoupinpai, fenlei and touzileixing stay null unless set, so readers should handle null for
     * each.
     */
    private String ziyoupinpai;

    private String fenlei;

    private String touzileixing;

    public String getTouzileixing() {
        return touzileixing;
    }

    public void setTouzileixing(String touzileixing) {
        this.touzileixing = touzileixing;
    }

    public String getZiyoupinpai() {
        return ziyoupinpai;
    }

    public void setZiyoupinpai(String ziyoupinpai) {
        this.ziyoupinpai = ziyoupinpai;
    }

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public String getWenzhang_id() {
        return wenzhang_id;
    }

    public void setWenzhang_id(String wenzhang_id) {
        this.wenzhang_id = wenzhang_id;
    }

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getJiandanjieshao() {
        return jiandanjieshao;
    }

    public void setJiandanjieshao(String jiandanjieshao) {
        this.jiandanjieshao = jiandanjieshao;
    }

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }
}
