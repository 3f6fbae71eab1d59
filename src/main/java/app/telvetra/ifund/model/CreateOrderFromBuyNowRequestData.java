/*
 * Mutable holder of thirteen String values, from token and shangpin_id through tuijianren, all
 * null until set. The class keeps danjia, shuliang, zongjia, yunfei and zongji as separate strings
 * and derives none from another, so any relation between them has to be kept by the code that
 * fills the object.
 */
package app.telvetra.ifund.model;

public class CreateOrderFromBuyNowRequestData {
    private String token;
    private String shangpin_id;
    private String dizhi_id;
    private String zhifulaiyuan;
    private String zongjia;
    private String danjia;
    private String shuliang;
    private String yunfei;
    private String zongji;
    private String liuyan;

    /**
     * taitou, neirong and tuijianren follow the same pattern: plain strings with no default, left
     * null if never set.
     */
    private String taitou;
    private String neirong;

    private String tuijianren;

    public String getTuijianren() {
        return tuijianren;
    }

    public void setTuijianren(String tuijianren) {
        this.tuijianren = tuijianren;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getTaitou() {
        return taitou;
    }

    public void setTaitou(String taitou) {
        this.taitou = taitou;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getShangpin_id() {
        return shangpin_id;
    }

    public void setShangpin_id(String shangpin_id) {
        this.shangpin_id = shangpin_id;
    }

    public String getDizhi_id() {
        return dizhi_id;
    }

    public void setDizhi_id(String dizhi_id) {
        this.dizhi_id = dizhi_id;
    }

    public String getZhifulaiyuan() {
        return zhifulaiyuan;
    }

    public void setZhifulaiyuan(String zhifulaiyuan) {
        this.zhifulaiyuan = zhifulaiyuan;
    }

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getShuliang() {
        return shuliang;
    }

    /**
     * Accepts any text, including an empty or non-numeric string; no check happens here.
     */
    public void setShuliang(String shuliang) {
        this.shuliang = shuliang;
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
