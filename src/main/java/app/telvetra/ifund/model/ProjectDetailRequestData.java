/*
 * Carries the token and xiangmu_id for a project-detail request as plain strings. Callers either
 * pass both to the two-argument constructor or create it empty and fill it through the setters.
 */
package app.telvetra.ifund.model;

/**
 * 项目详情请求参数
 */
public class ProjectDetailRequestData {
    private String token;//token 登陆标识
    private String xiangmu_id;//项目编号

    public ProjectDetailRequestData() {
    }

    public ProjectDetailRequestData(String token, String xiangmu_id) {
        this.token = token;
        this.xiangmu_id = xiangmu_id;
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
}
