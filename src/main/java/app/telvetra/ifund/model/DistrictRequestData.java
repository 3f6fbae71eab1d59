/*
 * Carries one city_id String, fixed by the constructor, with no accessors.
 */
package app.telvetra.ifund.model;

public class DistrictRequestData {

    private String city_id;

    public DistrictRequestData(String cityId) {
        this.city_id = cityId;
    }
}
