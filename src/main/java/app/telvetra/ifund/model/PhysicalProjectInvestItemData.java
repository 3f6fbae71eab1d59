/*
 * Serializable holder of seven String fields, tied to another record through xiangmu_id, with
 * plain accessors and no validation.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's members, and any member
 * change makes earlier serialized copies unreadable.
 */
public class PhysicalProjectInvestItemData implements Serializable {

    /**外键*/
    private String xiangmu_id;

    /**
     * Text like the others; comparing "50" with "100" as strings puts "50" after "100", so parse
     * before ordering.
     */
    private String qitoue;
    //    获取到的剩余投资比数
    private String xiantoubishu;

    private String jieshao;

    private String touzirenshu;

    private String shiwu_id;

    private String createtime;

    public String getShiwu_id() {
        return shiwu_id;
    }

    public void setShiwu_id(String shiwu_id) {
        this.shiwu_id = shiwu_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getXiangmu_id() {
        return xiangmu_id;
    }

    public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
    }

    public String getQitoue() {
        return qitoue;
    }

    public void setQitoue(String qitoue) {
        this.qitoue = qitoue;
    }

    public String getXiantoubishu() {
        return xiantoubishu;
    }

    public void setXiantoubishu(String xiantoubishu) {
        this.xiantoubishu = xiantoubishu;
    }

    public String getJieshao() {
        return jieshao;
    }

    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }

    public String getTouzirenshu() {
        return touzirenshu;
    }

    public void setTouzirenshu(String touzirenshu) {
        this.touzirenshu = touzirenshu;
    }
}
