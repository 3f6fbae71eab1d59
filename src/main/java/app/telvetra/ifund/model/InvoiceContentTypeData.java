/*
 * Pairs two text values, neirong_id and mingcheng, each replaceable later through its own setter.
 */
package app.telvetra.ifund.model;

public class InvoiceContentTypeData {

    private String neirong_id;
    private String mingcheng;

    /**
     * Declaring this constructor removes the implicit no-argument one, so callers must always
     * supply both values.
     */
    public InvoiceContentTypeData(String neirong_id,String mingcheng) {
        this.neirong_id = neirong_id;
        this.mingcheng = mingcheng;
    }

    public String getNeirong_id() {
        return neirong_id;
    }

    public void setNeirong_id(String neirong_id) {
        this.neirong_id = neirong_id;
    }

    public String getMingcheng() {
        return mingcheng;
    }

    public void setMingcheng(String mingcheng) {
        this.mingcheng = mingcheng;
    }

}
