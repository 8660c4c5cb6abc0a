/*
 * Holds a VIP type as five strings: id, name, current price, old price and a jingle text. Because
 * prices are strings, comparing or summing them requires parsing. Setters accept any value,
 * including null.
 */
package com.zenrolin.profilepicture.bean;

public class VIPType {
    private String id;
    private String name;
    private String price;
    private String oldPrice;
    private String jingle;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getJingle() {
        return jingle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJingle(String jingle) {
        this.jingle = jingle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
