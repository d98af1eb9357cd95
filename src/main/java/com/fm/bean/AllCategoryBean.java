/*
 * Serializable three-level category tree: each AllCategoryBean holds CategoryOneBean children, and
 * each of those holds CategoryTwoBean leaves. The static helpers read that tree without throwing
 * on missing data. Name-list builders flatten one level into a new list of names, and index
 * lookups return one child or null. None of the helpers change the beans they read.
 */
package com.fm.bean;

import com.fm.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllCategoryBean
        implements Serializable
{
    private int id;
    private String name;
    private List<CategoryOneBean> category_one;

    public int getId()
    {
        return this.id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<CategoryOneBean> getCategory_one()
    {
        return this.category_one;
    }

    public void setCategory_one(List<CategoryOneBean> category_one)
    {
        this.category_one = category_one;
    }

    /**
     * Collects each bean's name in list order; a null or empty input, as judged by
     * CollectionUtil.isEmpty, yields a new empty list rather than null.
     */
    public static ArrayList<String> getTopicNameList(List<AllCategoryBean> beans)
    {
        ArrayList<String> arr = new ArrayList<>();
        if (CollectionUtil.isEmpty(beans))
        {
            return arr;
        }
        Iterator<AllCategoryBean> iterator = beans.iterator();
        while (iterator.hasNext())
        {
            AllCategoryBean bean = iterator.next();
            // Null names are added as they are, so the result can hold nulls and its size equals
            // the input size.
            arr.add(bean.name);
        }
        return arr;
    }

    /**
     * Names of the first-level children of cb, in order; a null cb or a null child list gives a
     * fresh empty list.
     */
    public static ArrayList<String> getCategoryOneNameList(AllCategoryBean cb)
    {
        ArrayList<String> arr = new ArrayList<>();
        if ((cb == null) || (cb.category_one == null))
        {
            return arr;
        }
        Iterator<CategoryOneBean> iterator = cb.category_one.iterator();
        while (iterator.hasNext())
        {
            CategoryOneBean bean = iterator.next();
            arr.add(bean.category_name);
        }
        return arr;
    }

    /**
     * Bounds-checked lookup: with three children, index 0 to 2 returns that child, while -1 or 3
     * returns null, as do a null cb and an empty child list.
     */
    public static CategoryOneBean getCategoryOneBean(AllCategoryBean cb, int index)
    {
        if ((cb != null) && (!CollectionUtil.isEmpty(cb.category_one))) {
            if ((0 <= index) && (index < cb.category_one.size())) {
                return cb.category_one.get(index);
            }
        }
        return null;
    }

    /**
     * Same bounds-checked lookup one level down, over cb.category_two; any out-of-range index or
     * missing list gives null.
     */
    public static CategoryOneBean.CategoryTwoBean getCategoryTowBean(CategoryOneBean cb, int index)
    {
        if ((cb != null) && (!CollectionUtil.isEmpty(cb.category_two))) {
            if ((0 <= index) && (index < cb.category_two.size())) {
                return cb.category_two.get(index);
            }
        }
        return null;
    }

    /**
     * Names of the second-level leaves, in order; returns a fresh empty list when cb or its leaf
     * list is null.
     */
    public static ArrayList<String> getCategoryTowNameList(CategoryOneBean cb)
    {
        ArrayList<String> arr = new ArrayList<>();
        if ((cb == null) || (cb.category_two == null))
        {
            return arr;
        }
        Iterator<CategoryOneBean.CategoryTwoBean> iterator = cb.category_two.iterator();
        while (iterator.hasNext())
        {
            CategoryOneBean.CategoryTwoBean bean = iterator.next();
            arr.add(bean.name);
        }
        return arr;
    }

    /**
     * First-level node with its id, display name and the leaves listed under it; the outer class's
     * static helpers read these private fields directly, which nesting allows.
     */
    public static class CategoryOneBean
            implements Serializable
    {
        private int category_one_id;
        private String category_name;
        private List<CategoryTwoBean> category_two;

        public int getCategory_one_id()
        {
            return this.category_one_id;
        }

        public void setCategory_one_id(int category_one_id)
        {
            this.category_one_id = category_one_id;
        }

        public String getCategory_name()
        {
            return this.category_name;
        }

        public void setCategory_name(String category_name)
        {
            this.category_name = category_name;
        }

        public List<CategoryTwoBean> getCategory_two()
        {
            return this.category_two;
        }

        public void setCategory_two(List<CategoryTwoBean> category_two)
        {
            this.category_two = category_two;
        }

        /**
         * Leaf of the tree, holding only an id and a name.
         */
        public static class CategoryTwoBean
                implements Serializable
        {
            private int id;
            private String name;

            public int getId()
            {
                return this.id;
            }

            public void setId(int id)
            {
                this.id = id;
            }

            public String getName()
            {
                return this.name;
            }

            public void setName(String name)
            {
                this.name = name;
            }
        }
    }
}
