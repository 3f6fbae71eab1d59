/*
 * Five string fields of one item, exposed through getters only. createtime stays a string and
 * fileurl a plain URL string; neither is parsed here.
 */
package app.telvetra.ifund.model;

/**
 * 项目动态
 */
public class NewsData {
    private String xiangmu_dongtai_id;
    private String biaoti;
    private String neirong;
    private String fileurl;
    private String createtime;

    public String getXiangmu_dongtai_id() {
        return xiangmu_dongtai_id;
    }

    public String getBiaoti() {
        return biaoti;
    }

    public String getNeirong() {
        return neirong;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getCreatetime() {
        return createtime;
    }
}
