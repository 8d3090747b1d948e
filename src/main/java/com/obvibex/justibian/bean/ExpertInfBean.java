/*
 * Holds a list of expert profiles, each with its expert fields and the member account behind it,
 * all as public fields.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

/**
 * <p>Description: 专家信息集合</p>
 */

public class ExpertInfBean {

    public DataBean data;

    public static class DataBean {

        public LinkedList<MemberExpertListBean> memberExpertList;

        public static class MemberExpertListBean {

            public MemberBean member;
            public int memberExpertId;
            public String memberExpertUnit;
            public String memberExpertType;
            public String memberExpertContent;
            public int memberId;
            public int memberExpertSort;

            public static class MemberBean {

                public int memberId;
                public String memberMobile;
                /**
                 * The two open-id fields are typed Object, so they can hold any JSON value and
                 * need a type check before use.
                 */
                public Object memberWxopenid;
                public Object memberQqopenid;
                public String memberNickname;
                public String memberHeadpic;
                public String memberToken;
                public int memberStatus;
                public int memberType;
            }
        }
    }
}
