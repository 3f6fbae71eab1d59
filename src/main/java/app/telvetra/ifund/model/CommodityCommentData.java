/*
 * Holds one entry of four String values plus a nested SimpleUserData under userinfo. The getters
 * return the stored references directly, so changes made through the object from getUserinfo()
 * show up in this entry.
 */
package app.telvetra.ifund.model;

public class CommodityCommentData {
    private String shangpin_pingjia_id;
    private String createtime;
    private String neirong;
    private String fenshu;
    /**
     * Null until setUserinfo runs, so callers reading nested user fields should check for null
     * first.
     */
    private SimpleUserData userinfo;

    public String getShangpin_pingjia_id() {
        return shangpin_pingjia_id;
    }

    public void setShangpin_pingjia_id(String shangpin_pingjia_id) {
        this.shangpin_pingjia_id = shangpin_pingjia_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getFenshu() {
        return fenshu;
    }

    public void setFenshu(String fenshu) {
        this.fenshu = fenshu;
    }

    public SimpleUserData getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(SimpleUserData userinfo) {
        this.userinfo = userinfo;
    }
}
