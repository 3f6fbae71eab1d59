/*
 * One delivery address, read from the address list and sent back as request data to save or delete
 * it. The ids and names of province, city and district are stored side by side. The ids and names
 * both come from the district picker, and the names are what the screen shows. Serializable, so it
 * can travel as an Intent extra, as AddModifyAddressActivity reads it.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * 收货地址；保存地址时（/app/dizhi/save_dizhi/）本身即为请求参数
 */
public class AddrData implements Serializable {
    /**
     * Identifies the address; a delete request carries only this and the token.
     */
    private String dizhi_id;
    /**
     * Set before a save or delete request; there is no getter.
     */
    private String token;
    private String lianxiren;
    private String lianxidianhua;
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    private String district_id;
    private String district_name;
    private String dizhi;
    /**
     * "1" marks the default address and "0" any other, as AddModifyAddressActivity writes it.
     */
    private String changyong;

    public String getDizhi_id() {
        return dizhi_id;
    }

    public void setDizhi_id(String dizhi_id) {
        this.dizhi_id = dizhi_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLianxiren() {
        return lianxiren;
    }

    public void setLianxiren(String lianxiren) {
        this.lianxiren = lianxiren;
    }

    public String getLianxidianhua() {
        return lianxidianhua;
    }

    public void setLianxidianhua(String lianxidianhua) {
        this.lianxidianhua = lianxidianhua;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getDizhi() {
        return dizhi;
    }

    public void setDizhi(String dizhi) {
        this.dizhi = dizhi;
    }

    public String getChangyong() {
        return changyong;
    }

    public void setChangyong(String changyong) {
        this.changyong = changyong;
    }
}
