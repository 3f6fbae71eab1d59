/*
 * Holds two text fields and a boolean flag; being Serializable with no declared serialVersionUID,
 * its stream identity follows its declared members.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

public class InvoiceSimpleData implements Serializable{

    private String taitou;
    private String neirong;
    /**
     * Primitive boolean, so isInvoice() returns false until setIsInvoice(true) is called.
     */
    private boolean isInvoice;/**是否开发票*/


    public String getTaitou() {
        return taitou;
    }

    public void setTaitou(String taitou) {
        this.taitou = taitou;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public boolean isInvoice(){
        return isInvoice;
    }

    public void setIsInvoice(boolean isInvoice){
        this.isInvoice = isInvoice;
    }
}
