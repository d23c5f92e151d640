/*
 * Plain holder for one category image: its category name, image URL and category id, set one by
 * one or all at once through the three-argument constructor, whose argument order matches the
 * cache table's columns.
 */
package com.veltevio.apps.models;

public class Item_All_ByCategory {

    private String itemCategoryName;
    private String itemImageurl;
    private String itemCatId;

    /**
     * Lets an item be filled field by field through the setters.
     */
    public Item_All_ByCategory() {
    }

    public Item_All_ByCategory(String itemCategoryName, String itemImageurl, String itemCatId) {
        this.itemCategoryName = itemCategoryName;
        this.itemImageurl = itemImageurl;
        this.itemCatId = itemCatId;
    }

    public String getItemCategoryName() {
        return itemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        this.itemCategoryName = itemCategoryName;
    }

    public String getItemImageurl() {
        return itemImageurl;
    }

    public void setItemImageurl(String itemImageurl) {
        this.itemImageurl = itemImageurl;
    }

    public String getItemCatId() {
        return itemCatId;
    }

    public void setItemCatId(String itemCatId) {
        this.itemCatId = itemCatId;
    }
}
