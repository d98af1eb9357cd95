/*
 * Response wrapper for a list of top categories, with a result code and an error message.
 */
package com.fm.bean;

import java.io.Serializable;
import java.util.List;

public class FirstTopicsBean
        implements Serializable
{
    private int result_code;
    private String err_msg;
    private List<TopicsBean.ResultBean.TopCategoriesBean> result;

    /**
     * Success needs both code 2000 and a non-null list; an empty list still counts as success.
     */
    public boolean isSucessfull()
    {
        return (this.result_code == 2000) && (this.result != null);
    }

    public List<TopicsBean.ResultBean.TopCategoriesBean> getResult()
    {
        return this.result;
    }

    /**
     * Gives null for a null or empty list, so callers need no size check.
     */
    public TopicsBean.ResultBean.TopCategoriesBean getFirstResult()
    {
        if ((this.result != null) && (this.result.size() > 0)) {
            return this.result.get(0);
        }
        return null;
    }
}
