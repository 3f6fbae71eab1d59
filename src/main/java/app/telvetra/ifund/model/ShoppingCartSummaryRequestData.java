/*
 * A token plus a list of gouwuche_id values. setGouwuche_id keeps the caller's list object, so
 * later changes to that list show up here.
 */
package app.telvetra.ifund.model;

import java.util.ArrayList;

public class ShoppingCartSummaryRequestData {
    private String token;
    private ArrayList<String> gouwuche_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setGouwuche_id(ArrayList<String> gouwuche_id) {
        this.gouwuche_id = gouwuche_id;
    }
}
