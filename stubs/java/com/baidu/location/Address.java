// Stands in for com.baidu.location.Address (Baidu location SDK, a bundled device-service SDK): the parts of a
// resolved street address.
package com.baidu.location;

public final class Address {
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String address;

    Address(String country, String countryCode, String province, String city, String district, String street,
            String streetNumber, String address) {
        this.country = country;
        this.countryCode = countryCode;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.address = address;
    }
}
