/*
 * Holds the token and xiangmu_id pair that several project calls share, with the same shape as the
 * project-detail request. Callers can build it empty and set both fields, or pass both to the
 * two-argument constructor.
 */
package app.telvetra.ifund.model;

/**
 * 项目相关请求通用参数（token,项目编号）
 */
public class ProjectInfoCommonRequestData {
    private String token;//token 登陆标识
    private String xiangmu_id;//项目编号

    public ProjectInfoCommonRequestData() {
    }

    public ProjectInfoCommonRequestData(String token, String xiangmu_id) {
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
