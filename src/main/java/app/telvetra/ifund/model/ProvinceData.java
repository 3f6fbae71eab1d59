/*
 * Id and name of one province, readable only through getters.
 */
package app.telvetra.ifund.model;

public class ProvinceData {
    private String province_id;
    private String province_name;

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }
}
