/*
 * Holder of four String values with getters and setters and no checks.
 */
package app.telvetra.ifund.model;

public class CreateProjectInvestOrderResData {
    private String dingdanhao;
    /**
     * The only field named with a leading capital; its accessors still use the usual forms
     * getBorrowerCustId and setBorrowerCustId.
     */
    private String BorrowerCustId;
    private String mubiaoe;
    private String touzishijian;

    public String getDingdanhao() {
        return dingdanhao;
    }

    public void setDingdanhao(String dingdanhao) {
        this.dingdanhao = dingdanhao;
    }

    public String getBorrowerCustId() {
        return BorrowerCustId;
    }

    public void setBorrowerCustId(String borrowerCustId) {
        // No this. prefix is needed because the parameter borrowerCustId differs in case from the
        // field; renaming the parameter to match would make this line assign the parameter to
        // itself.
        BorrowerCustId = borrowerCustId;
    }

    public String getMubiaoe() {
        return mubiaoe;
    }

    public void setMubiaoe(String mubiaoe) {
        this.mubiaoe = mubiaoe;
    }

    public String getTouzishijian() {
        return touzishijian;
    }

    public void setTouzishijian(String touzishijian) {
        this.touzishijian = touzishijian;
    }
}
