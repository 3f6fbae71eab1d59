/*
 * Holds a single mingcheng string for one type entry; unlike most models here, it does not
 * implement Serializable.
 */
package app.telvetra.ifund.model;

/**
 * 种类数据
 */
public class TypeData {
    private String mingcheng;

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }
}
