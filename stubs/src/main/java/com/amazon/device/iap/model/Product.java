/*
 * Stand-in for the Amazon Appstore in-app purchasing SDK model (stubs/): billing is an outside
 * service that cannot be reached here; see com.amazon.device.iap.PurchasingService.
 */
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final ProductType productType;
    private final Price price;
    private final String title;
    private final String description;

    public Product(String sku, ProductType productType, Price price, String title, String description) {
        this.sku = sku;
        this.productType = productType;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public Price getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
