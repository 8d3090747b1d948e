/*
 * One page of comments on a popular-science item, with paging fields and a list of comments
 * exposed through getters named for their role.
 */
package com.obvibex.justibian.bean;

import java.util.List;

/**
 * <p>Description: 科普评论</p>
 */

public class CommentBean {

    public int pageSize;
    private int pageIndex;
    private int rowsCount;
    private int totalPage;
    public List<SpCommentListBean> spCommentList;

    /**
     * Returns the rowsCount field, which is kept apart from spCommentList and is not derived from
     * its size.
     */
    public int getCommentCount() {
        return rowsCount;
    }

    public static class SpCommentListBean {

        private int spInfoId;
        private int memberId;
        private String memberNickname;
        private int spCommentId;
        private String spCommentCreatetime;
        private String spCommentContent;
        private String memberHeadpic;

        public String getCommenterHeaderPicUrl() {
            return memberHeadpic;
        }

        public int getCommentId() {
            return spCommentId;
        }

        public int getPopScienceId() {
            return spInfoId;
        }

        public int getCommenterId() {
            return memberId;
        }

        public String getCommenterName() {
            return memberNickname;
        }

        public String getCommentContent() {
            return spCommentContent;
        }

        /**
         * The creation time is returned as the raw string.
         */
        public String getCommentTime() {
            return spCommentCreatetime;
        }
    }
}
