/*
 * Gathers the filter and paging values for a project-list request. Most fields start as empty
 * strings, so an unfilled request carries "" for them rather than null. page and touzileixing have
 * no initializer and stay null until set.
 */
package app.telvetra.ifund.model;

/**
 * * 项目列表请求数据
 */
public class ProjectListRequestData {

    private String fenlei = "";
    private String token = "";
    private String chengshi = "";
    /**
     * zuidijine and zuigaojine are independent strings, and the class does not compare them, so
     * the order of the two bounds rests with the caller.
     */
    private String zuidijine = "";
    private String zuigaojine = "";
    /**
     * lastid and page are two separate paging values held side by side, and the class never
     * derives one from the other.
     */
    private String lastid = "";
    private String page;//页码

    private String chanpinfenlei = "";
    private String touzileixing;

    /**
     * STAKE and PHYSICAL are fixed string values exposed for callers; nothing in this class
     * assigns them to a field or compares a field against them.
     */
    public static final String STAKE = "guquan";
    public static final String PHYSICAL = "shiwu";

    public String getChanpinfenlei() {
        return chanpinfenlei;
    }

    public void setChanpinfenlei(String chanpinfenlei) {
        this.chanpinfenlei = chanpinfenlei;
    }

    public String getTouzileixing() {
        return touzileixing;
    }

    public void setTouzileixing(String touzileixing) {
        this.touzileixing = touzileixing;
    }

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChengshi() {
        return chengshi;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    public String getZuidijine() {
        return zuidijine;
    }

    public void setZuidijine(String zuidijine) {
        this.zuidijine = zuidijine;
    }

    public String getZuigaojine() {
        return zuigaojine;
    }

    public void setZuigaojine(String zuigaojine) {
        this.zuigaojine = zuigaojine;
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
