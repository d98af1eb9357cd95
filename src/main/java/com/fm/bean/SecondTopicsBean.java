/*
 * isSucessfull is true only for code 2000 with a non-null result. The list can still be empty.
 */
package com.fm.bean;

import java.io.Serializable;
import java.util.List;

/** The directory's sub-categories of one category. */
public class SecondTopicsBean implements Serializable {
    private int result_code;
    private List<TopicsBean.ResultBean.TopCategoriesBean> result;

    public boolean isSucessfull() {
        return result_code == 2000 && result != null;
    }

    public List<TopicsBean.ResultBean.TopCategoriesBean> getResult() {
        return result;
    }
}
