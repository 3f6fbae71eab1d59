/*
 * Mutable holder of four String values, token, wenzhang_id, type and biaoshi, all stored
 * unchecked.
 */
package app.telvetra.ifund.model;

public class FavoriteChangeRequestData {
    private String token;
    private String wenzhang_id;
    /**
     * type and biaoshi accept any string; the class defines no allowed values for them.
     */
    private String type;
    private String biaoshi;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWenzhang_id() {
        return wenzhang_id;
    }

    public void setWenzhang_id(String wenzhang_id) {
        this.wenzhang_id = wenzhang_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBiaoshi() {
        return biaoshi;
    }

    public void setBiaoshi(String biaoshi) {
        this.biaoshi = biaoshi;
    }
}
