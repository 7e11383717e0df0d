package com.drasalio.university.android.model.subcat;

/**
 * A sub-category item: metaTitle is the slug of the page it opens, isChild tells whether that page
 * is another sub-category list or a material list.
 */
public class GroupedPageItemModel {
    private String pageItemName;
    private String metaTitle;
    private String coverUrl;
    /**
     * Boxed, so it stays null when the answer leaves the field out, and unboxing it then throws.
     */
    private Boolean isChild;

    public String getPageItemName() {
        return pageItemName;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Boolean getIsChild() {
        return isChild;
    }
}
