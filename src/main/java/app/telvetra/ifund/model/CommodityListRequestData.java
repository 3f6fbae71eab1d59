/*
 * Mutable holder of six String values; every one starts null and is stored as given.
 */
package app.telvetra.ifund.model;

public class CommodityListRequestData {
    private String token;
    /**
     * Any of these fields may be left null; the class applies no defaults.
     */
    private String fenlei;  //筛选分类
    private String danjia;  //筛选单价
    private String pingjia; //筛选评价
    /**
     * lastid and page are independent strings, and nothing here stops both being set or both left
     * null.
     */
    private String lastid;  //获取指定商品之后的商品
    private String page;  //指定页

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public String getDanjia() {
        return danjia;
    }

    public void setDanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getPingjia() {
        return pingjia;
    }

    public void setPingjia(String pingjia) {
        this.pingjia = pingjia;
    }

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
