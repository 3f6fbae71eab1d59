/*
 * Carries the three values sent when a comment is posted on a project: token, xiangmu_id and
 * neirong. All three are strings that start null, and only the default constructor exists, so each
 * must be set through its setter.
 */
package app.telvetra.ifund.model;

/**
 * 项目评论提交请求参数
 */
public class ProjectDoCommentRequestData {
    private String token;//token 登陆标识
    private String xiangmu_id;//项目编号
    private String neirong;//评论内容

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

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }
}
