/*
 * Holds one member's constitution record: setters fill it, and getters return the stored text,
 * with the constitution name looked up from a string array resource by type.
 */
package com.obvibex.justibian.bean;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;

/**
 * <p>Description: 体质实体类</p>
 */

public class ConstitutionBean {


    public Record record;

    public static class Record {

        private int id;
        private int memberId;
        private String property;
        private String adjust;
        private String group;
        /**
         * 体质类型，从1开始
         */
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setAdjust(String adjust) {
            this.adjust = adjust;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getAdjustTo() {
            return adjust;
        }

        /**
         * Returns group, not the numeric type.
         */
        public String getType() {
            return group;
        }

        public String getConstitution() {
            // Index is type-1, so type 1 gives the first entry; type 0 (the value if never set) or
            // a type past the array length throws ArrayIndexOutOfBoundsException.
            return AppContext.getAppContext().getResources().getStringArray(R.array.arr_constitution_type)[type-1];
        }

        public String getDesc() {
            return property;
        }

        @Override
        public String toString() {
            // Puts a # after each of type, adjust, group and property, e.g. 3, a, g, p gives
            // 3#a#g#p#; null fields appear as null.
            StringBuilder sb = new StringBuilder();
            sb.append(type).append("#");
            sb.append(adjust).append("#");
            sb.append(group).append("#");
            sb.append(property).append("#");
            return sb.toString();
        }
    }
}
