/*
 * Mutable holder of nine String values, including dingdan_id, dingdanhao and user_id, read back
 * through getters. Everything is text, so any value a reader wants as a number has to be parsed
 * first.
 */
package app.telvetra.ifund.model;

public class CreateOrderResponseData {
    /**
     * dingdan_id and dingdanhao are separate fields; neither is derived from the other in this
     * class.
     */
    private String dingdan_id;
    private String user_id;
    private String zongjia;
    private String zhifulaiyuan;

    private String yunfei;
    /**
     * Kept as received text; no format is checked or enforced here.
     */
    private String createtime;
    private String liuyan;
    private String zongji;

    private String dingdanhao;

    public String getDingdan_id() {
        return dingdan_id;
    }

    public void setDingdan_id(String dingdan_id) {
        this.dingdan_id = dingdan_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getZongjia() {
        return zongjia;
    }

    public void setZongjia(String zongjia) {
        this.zongjia = zongjia;
    }

    public String getZhifulaiyuan() {
        return zhifulaiyuan;
    }

    public void setZhifulaiyuan(String zhifulaiyuan) {
        this.zhifulaiyuan = zhifulaiyuan;
    }

    public String getYunfei() {
        return yunfei;
    }

    public void setYunfei(String yunfei) {
        this.yunfei = yunfei;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLiuyan() {
        return liuyan;
    }

    public void setLiuyan(String liuyan) {
        this.liuyan = liuyan;
    }

    public String getZongji() {
        return zongji;
    }

    public void setZongji(String zongji) {
        this.zongji = zongji;
    }

    public String getDingdanhao() {
        return dingdanhao;
    }

    public void setDingdanhao(String dingdanhao) {
        this.dingdanhao = dingdanhao;
    }
}
