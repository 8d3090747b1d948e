/*
 * Plain field holder for the user's collected experts. Each entry links a collection record to the
 * collecting member and to the expert's profile, and every field is public.
 */
package com.obvibex.justibian.bean;

import java.util.LinkedList;

/**
 * <p>Description: 收藏的专家</p>
 */

public class CollectedExpertBean {

    public DataBean data;

    public static class DataBean {

        public LinkedList<ExCollectionListBean> exCollectionList;

        public static class ExCollectionListBean {

            public int exCollectionId;
            public int memberId;
            public int memberExpertId;
            /**
             * Times are kept as the raw strings received, not parsed into dates.
             */
            public String exCollectionCreatetime;
            public MemberBean member;
            public MemberExpertBean memberExpert;

            public static class MemberBean {

                public int memberStatus;
                public String memberToken;
                public String memberMobile;
                /**
                 * Fields typed Object take whatever JSON value arrives; when filled by Gson they
                 * become maps, lists, strings, doubles or booleans, so callers must check the
                 * runtime type before casting.
                 */
                public Object memberQqopenid;
                public Object memberWxopenid;

                public int memberId;
                public String memberHeadpic;
                public int memberType;
                public String memberCreatetime;
                public String memberUpdatetime;
                public Object memberLoadtime;
                public String memberNickname;
                public int memberOperid;

                public String memberTokenBegintime;
                public String memberTokenEndtime;
                public Object archiveList;

            }

            public static class MemberExpertBean {

                public String memberExpertContent;
                public String memberExpertType;
                public String memberExpertUnit;

                public int memberId;
                public int memberExpertId;
                public int memberExpertIndex;
                public int memberExpertStatus;

                public String memberExpertCreatetime;
                public String memberExpertUpdatetime;
                public int memberExpertOperid;

                /**
                 * Unlike the typed MemberBean one level up, member here is untyped.
                 */
                public Object member;
                public int memberExpertSort;


            }
        }
    }
}
