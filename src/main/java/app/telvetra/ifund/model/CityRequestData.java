/*
 * Carries a single province_id String, fixed by the constructor, with no accessors.
 */
package app.telvetra.ifund.model;

public class CityRequestData {

    private String province_id;

    public CityRequestData(String provinceId) {
        this.province_id = provinceId;
    }
}
