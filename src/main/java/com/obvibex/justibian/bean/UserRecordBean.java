/*
 * Holds one archive's basic body info, with defaults for height and weight and with the married
 * and allergy flags stored as ints.
 */
package com.obvibex.justibian.bean;

public class UserRecordBean {

    private DataBean data;



    public static class DataBean {

        public ArchiveInfoBean archiveInfo;


        public static class ArchiveInfoBean {
            public int archiveInfoId;
            /**
             * 170 and 60 stay in place until assigned, so a fresh object reports them rather than
             * 0.
             */
            public int archiveInfoHeight =170;
            public int archiveInfoWeight=60;
            private int archiveId;
            /**
             * archiveInfoMarital : 0未婚
             */
            private int archiveInfoMarital=0;
            private int archiveInfoAllergy=0;

            /**
             * Any positive value counts as true, so setMarried(2) reads back as married just like
             * 1, while 0 or a negative value reads as false; the allergy flag works the same way.
             */
            public boolean isMarried(){
                return archiveInfoMarital>0;
            }

            public boolean isInfoAllergy(){
                return  archiveInfoAllergy>0;
            }
            public void setInfoAllergy(int allergy){
                archiveInfoAllergy=allergy;
            }

            public void setMarried(int married){
                archiveInfoMarital=married;
            }

        }
    }
}
