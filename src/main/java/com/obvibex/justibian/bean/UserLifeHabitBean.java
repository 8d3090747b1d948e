/*
 * Holds one archive's living habits as int codes and turns several of them into booleans.
 */
package com.obvibex.justibian.bean;

public class UserLifeHabitBean {


    public DataBean data;

    public static class DataBean {

        public ArchiveHabitBean archiveHabit;

        public static class ArchiveHabitBean {

            public int archiveHabitDrink;
            /**
             * Starts at 2, unlike the other codes, which start at 0, so an unassigned smoke value
             * reads as 2.
             */
            public int archiveHabitSmoke = 2;

            private int archiveHabitSleep;
            private int archiveHabitExcretion;
            public int archiveHabitId;
            private int archiveId;
            private int archiveHabitMedicine;
            private int archiveHabitEat;

            /**
             * The three regularity checks treat any value of 1 or less as true, so the unassigned
             * default 0 also counts as regular; isUsedToHypnotics needs exactly 1.
             */
            public boolean isRegularEat(){
                return archiveHabitEat<=1;
            }

            public boolean isRegularSleep(){
                return   archiveHabitSleep<=1;
            }

            public boolean isExcretion(){
                return   archiveHabitExcretion<=1;
            }

            public boolean isUsedToHypnotics(){
                return   archiveHabitMedicine==1;
            }
        }
    }
}
