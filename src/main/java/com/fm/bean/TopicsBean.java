/*
 * Holds topics, each with an id, a name and its top categories, and isSucessful checks for code
 * 2000 plus a non-null list. TopCategoriesBean is both Serializable and Parcelable. writeToParcel
 * writes the id and then the name, and the Parcel constructor reads them back in that same order.
 * So a category can travel in a Bundle or Intent either way.
 */
package com.fm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/** The directory's topics, each with its top categories. */
public class TopicsBean implements Serializable {
    private int result_code;
    private List<ResultBean> result;

    public boolean isSucessful() {
        return result_code == 2000 && result != null;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int topic_id;
        private String name;
        private List<TopCategoriesBean> top_categories;

        public int getTopic_id() {
            return topic_id;
        }

        public String getName() {
            return name;
        }

        public List<TopCategoriesBean> getTop_categories() {
            return top_categories;
        }

        /**
         * A null list counts as 0, so callers can size views without a null check.
         */
        public int listCategoriesSize() {
            return top_categories == null ? 0 : top_categories.size();
        }

        public static class TopCategoriesBean implements Parcelable, Serializable {
            private int category_id;
            private String category_name;

            public TopCategoriesBean() {
            }

            /**
             * The read order must match writeToParcel exactly; swapping the two reads would take
             * the name's bytes as the id.
             */
            protected TopCategoriesBean(Parcel in) {
                category_id = in.readInt();
                category_name = in.readString();
            }

            public int getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(category_id);
                dest.writeString(category_name);
            }

            @Override
            public int describeContents() {
                // 0: the parcel carries no file descriptors.
                return 0;
            }

            /**
             * Android's Parcelable machinery looks up this static field by the name CREATOR to
             * rebuild instances.
             */
            public static final Creator<TopCategoriesBean> CREATOR = new Creator<TopCategoriesBean>() {
                @Override
                public TopCategoriesBean createFromParcel(Parcel in) {
                    return new TopCategoriesBean(in);
                }

                @Override
                public TopCategoriesBean[] newArray(int size) {
                    // Returns an array of nulls of the requested length for the framework to fill.
                    return new TopCategoriesBean[size];
                }
            };
        }
    }
}
