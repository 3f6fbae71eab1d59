/*
 * Carries token, xiangmu_id and the lastid cursor for a paged project or comment request. A caller
 * either passes all three to the constructor or builds it empty and sets them. For a following
 * page, the same object can be reused by calling setLastid with a new cursor while token and
 * xiangmu_id stay as they are, since no field depends on another.
 */
package app.telvetra.ifund.model;

/**
 * 项目列表，评论列表请求参数
 */
public class ProjectWithLastIdRequestData {
    private String token;
    private String xiangmu_id;
    private String lastid;

    public ProjectWithLastIdRequestData() {
    }

    /**
     * @param lastid     获取小于这个id的数据
     */
    public ProjectWithLastIdRequestData(String token, String xiangmu_id, String lastid) {
        this.token = token;
        this.xiangmu_id = xiangmu_id;
        this.lastid = lastid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getXiangmu_id() {
        return xiangmu_id;
    }

    public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
    }

    public String getLastid() {
        return lastid;
    }

    /**
     * @param lastid 获取小于这个id的数据
     */
    public void setLastid(String lastid) {
        this.lastid = lastid;
    }
}
