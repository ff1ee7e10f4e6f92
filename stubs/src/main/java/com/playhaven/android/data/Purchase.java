/*
 * Stand-in for the PlayHaven SDK's purchase record (stubs/); see PlayHaven. Content that offers a
 * purchase hands one over when dismissed; purchase tracking sends one.
 */
package com.playhaven.android.data;

import java.io.Serializable;

public class Purchase implements Serializable {
    public enum Result {
        Bought,
        Cancelled,
        Error,
        Owned
    }

    private String sku;
    private String title;
    private double price;
    private String store;
    private int quantity;
    private String receipt;
    private Result result;

    public String getSKU() {
        return sku;
    }

    public void setSKU(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return sku + " " + price + " " + store + " " + quantity + " " + result;
    }
}
