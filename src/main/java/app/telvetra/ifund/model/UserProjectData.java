/*
 * Pairs one UserInfo under xinxi with an ArrayList of ProjectData under xiangmu. It does not
 * implement Serializable, and getXiangmu returns the stored list itself rather than a copy.
 */
package app.telvetra.ifund.model;

import java.util.ArrayList;

/**
 * 用户信息和项目信息
 */
public class UserProjectData {
    private UserInfo xinxi;
    private ArrayList<ProjectData> xiangmu;

    public UserInfo getXinxi() {
        return xinxi;
    }

    public void setXinxi(UserInfo xinxi) {
        this.xinxi = xinxi;
    }

    public ArrayList<ProjectData> getXiangmu() {
        return xiangmu;
    }

    public void setXiangmu(ArrayList<ProjectData> xiangmu) {
        this.xiangmu = xiangmu;
    }
}
