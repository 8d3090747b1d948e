/*
 * Mirrors a face detection reply: image size, error fields, a session id and a list of detected
 * faces. Each face has pose angles, attribute values and landmark point lists. Field names use
 * snake_case, so under Gson's default naming they must match the JSON keys exactly.
 */
package com.obvibex.justibian.bean;

import java.util.List;

/**
 * <p>Description: 面象检测结果实体</p>
 */

public class DetectionFaceResultBean {

    public int image_height;
    public String errormsg;
    public int errorcode;
    public String session_id;
    public int image_width;
    public List<FaceBean> face;

    public static class FaceBean {

        public int glasses;
        public boolean glass;
        /**
         * Position and size use different types: x and y are ints, while width and height are
         * doubles.
         */
        public int x;
        public int y;

        public double width;
        public double height;

        public int roll;
        public int pitch;
        public int yaw;
        public int mask;
        public int beauty;
        public int expression;
        public int gender;
        public int hat;
        public int age;
        public FaceShapeBean face_shape;

        /**
         * Each list holds the points of one feature; the seven point classes have the same int
         * fields x and y but are separate types, so a point cannot go into another list without
         * copying.
         */
        public static class FaceShapeBean {
            public List<NoseBean> nose;
            public List<RightEyeBean> right_eye;
            public List<LeftEyeBean> left_eye;
            public List<MouthBean> mouth;
            public List<RightEyebrowBean> right_eyebrow;
            public List<LeftEyebrowBean> left_eyebrow;
            public List<FaceProfileBean> face_profile;

            public static class NoseBean {
                public int y;
                public int x;
            }

            public static class MouthBean {
                public int y;
                public int x;
            }

            public static class RightEyebrowBean {
                public int y;
                public int x;
            }

            public static class LeftEyebrowBean {
                public int y;
                public int x;
            }

            public static class RightEyeBean {
                public int y;
                public int x;
            }

            public static class LeftEyeBean {
                public int y;
                public int x;
            }

            public static class FaceProfileBean {
                public int y;
                public int x;

            }
        }
    }
}
