/*
 * Holds a reply whose result is a list of the same TopCategoriesBean used inside TopicsBean; only
 * that list is exposed.
 */
package com.fm.bean;

import java.io.Serializable;
import java.util.List;

/** The directory's category list. */
public class CategoryBean implements Serializable {
    private int result_code;
    private List<TopicsBean.ResultBean.TopCategoriesBean> result;

    public List<TopicsBean.ResultBean.TopCategoriesBean> getResult() {
        return result;
    }
}
