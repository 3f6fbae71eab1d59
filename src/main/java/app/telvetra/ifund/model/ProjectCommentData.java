/*
 * Holds one comment's id, text and time as Strings plus a SimpleUserData under userinfo, with
 * plain accessors.
 */
package app.telvetra.ifund.model;

public class ProjectCommentData {

    private String xiangmu_pingjia_id;
    private String neirong;
    private String createtime;
    /**
     * Held by reference; the getter returns this same object, so edits through it change what this
     * comment holds, and it reads null until set.
     */
    private SimpleUserData userinfo;

    public String getXiangmu_pingjia_id() {
        return xiangmu_pingjia_id;
    }

    public void setXiangmu_pingjia_id(String xiangmu_pingjia_id) {
        this.xiangmu_pingjia_id = xiangmu_pingjia_id;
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

    public SimpleUserData getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(SimpleUserData userinfo) {
        this.userinfo = userinfo;
    }
}
