/*
 * Holds a single kind value, set only through the constructor.
 */
package app.telvetra.ifund.model;

public class AboutRequestData {
    private String kind;

    public AboutRequestData(String kind) {
        this.kind = kind;
    }
}
