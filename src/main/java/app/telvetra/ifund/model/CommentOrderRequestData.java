/*
 * Mutable holder of five String fields, token plus four values named as they stand; each starts
 * null and the setters store whatever they receive without checks.
 */
package app.telvetra.ifund.model;

public class CommentOrderRequestData {
    private String token;

    private String  mingxi_id;
    private String  shangpin_id;
    private String  neirong;
    /**
     * fenshu is text like the rest, so a reader needing a number must parse it and cope with
     * values that are not numeric.
     */
    private String  fenshu;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMingxi_id() {
        return mingxi_id;
    }

    public void setMingxi_id(String mingxi_id) {
        this.mingxi_id = mingxi_id;
    }

    public String getShangpin_id() {
        return shangpin_id;
    }

    public void setShangpin_id(String shangpin_id) {
        this.shangpin_id = shangpin_id;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getFenshu() {
        return fenshu;
    }

    public void setFenshu(String fenshu) {
        this.fenshu = fenshu;
    }
}
