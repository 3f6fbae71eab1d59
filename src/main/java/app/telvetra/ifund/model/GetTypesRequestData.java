/*
 * Holds one guishu String, set by the constructor or setGuishu, alongside three public constants.
 */
package app.telvetra.ifund.model;

public class GetTypesRequestData {
    /**
     * The constructor and setter accept any string; nothing restricts guishu to these constants.
     */
    public static final String STAKE = "guquan";
    public static final String PHYSICAL = "shiwu";
    public static final String COMMODITY = "shangpin";

    private String guishu;

    public GetTypesRequestData(String guishu) {
        this.guishu = guishu;
    }

    public String getGuishu() {
        return guishu;
    }

    public void setGuishu(String guishu) {
        this.guishu = guishu;
    }
}
