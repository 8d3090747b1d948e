/*
 * Consultation record with private code and msg; callers read consultId directly and the
 * consultObjid field through getConsultExpertId.
 */
package com.obvibex.justibian.bean;

public class ConsultBean {

    private int code;
    private Object msg;
    public DataBean data;


    public static class DataBean {

        public int consultId;
        private int consultObjid;
        private String consultContent;
        private String consultCreatetime;
        private String consultUpdatetime;
        private int memberId;
        private Object member;
        private Object chat;
        private Object disReadCount;

        public int getConsultExpertId() {
            return consultObjid;
        }
    }
}
