/*
 * Holds one country's letter code, dialling code and display name as strings that default to empty
 * and are exposed through getters only. The sample values above show the expected shape of each
 * field.
 */
package com.brarilin.te_hw.bean;

public class CountryCodeBean {
    /**
     * countryCode : GA
     * callingCode : 241
     * countryName : 加蓬
     */
    private String countryCode = "";
    private String callingCode = "";
    private String countryName = "";

    public String getCountryCode() {
        return countryCode;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public String getCountryName() {
        return countryName;
    }

}
