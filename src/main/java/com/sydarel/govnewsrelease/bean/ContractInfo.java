/*
 * Holds three strings, address, hostUnit and phone, set by Gson or by the setters; each stays null
 * until one of them supplies it.
 */
package com.sydarel.govnewsrelease.bean;

public class ContractInfo {

    private String address;

    private String hostUnit;

    private String phone;

    public String getAddress() {
        return address;
    }

    public String getHostUnit() {
        return hostUnit;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHostUnit(String hostUnit) {
        this.hostUnit = hostUnit;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
