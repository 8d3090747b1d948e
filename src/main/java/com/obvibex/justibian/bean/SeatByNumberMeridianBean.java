/*
 * Read-only model of one meridian's details, nested as SeatByNumberMeridianBean, then DataBean,
 * then DetailBean. Every field has only a getter and nothing in these classes assigns one, so a
 * getter returns null for any value never written into its field.
 */
package com.obvibex.justibian.bean;

import java.util.List;

public class SeatByNumberMeridianBean {

    public static class DataBean {
        private DetailBean detail;

        public DetailBean getDetail() {
            return detail;
        }

        public static class DetailBean {
            private String meridianName;
            private String meridianStream;
            private String meridianSymptoms;
            private List<String> acupointName;

            public String getMeridianName() {
                return meridianName;
            }

            public String getMeridianStream() {
                return meridianStream;
            }

            public String getMeridianSymptoms() {
                return meridianSymptoms;
            }

            public List<String> getAcupointName() {
                return acupointName;
            }
        }
    }
}
