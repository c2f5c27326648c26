/*
 * Holds a route's name, icon and parse strings as public fields. Equality and hashing use all
 * three, so two instances with the same strings compare and hash alike, for example as set members
 * or map keys.
 */
package com.welsalio.app.api.pojo.route;

import java.util.Objects;

public class RouteData {
    public String name;
    public String icon;
    public String parse;

    /**
     * 重写equals方法
     *
     * @param o 比较的数据
     * @return 相同返回真，否则反之
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteData routeData = (RouteData) o;
        // Objects.equals treats two null fields as equal, so a partly filled instance still
        // compares without throwing.
        return Objects.equals(name, routeData.name) && Objects.equals(icon, routeData.icon) && Objects.equals(parse, routeData.parse);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, icon, parse);
    }

    /**
     * 把对象的数据拼接为可读的字符串
     *
     * @return 描述字符串
     */
    @Override
    public String toString() {
        return "RouteData{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", parse='" + parse + '\'' +
                '}';
    }
}
