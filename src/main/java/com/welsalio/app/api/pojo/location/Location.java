/*
 * Stores a place as a location type code, a longitude and latitude, and address parts from country
 * down to street. isEmpty checks whether the four administrative parts carry anything.
 */
package com.welsalio.app.api.pojo.location;

/**
 * 位置信息
 */
public class Location {
    public int locationType; // 定位信息
    public double longitude; // 经度
    public double latitude; // 纬度
    public String country; // 国家
    public String province; // 省份
    public String city; // 城市
    public String district; // 县城
    public String street; // 街道

    /**
     * Leaves every string null and both coordinates 0, so a new instance reports isEmpty() as
     * true.
     */
    public Location() {
    }

    /**
     * Only the two uniform cases count as empty, so a mix of empty strings and nulls, such as an
     * empty country with a null province, returns false. Street and coordinates are never checked.
     */
    public boolean isEmpty() {
        // 国家、省份、城市、县城全为空串或全为null时，判断是为空的位置信息
        return ("".equals(country) && "".equals(province) && "".equals(city) && "".equals(district))
                || (country == null && province == null && city == null && district == null);
    }

    /**
     * Stores each argument as given, with no range check on the coordinates.
     */
    public Location(int locationType, double longitude, double latitude, String country, String province, String city, String district, String street) {
        this.locationType = locationType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    @Override
    public String toString() {
        return "Location{" +
                "locationType=" + locationType +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                '}';
    }
}
