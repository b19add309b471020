/*
 * Maps an age to a skin category band from 1 to 6, either directly or after scaling the age down,
 * depending on the formula chosen at construction.
 */
package app.solar;

import java.io.Serializable;

public class SkinCategory implements Serializable {

    public final int age;
    public int formula = 1;
    public int category = 1;

    public SkinCategory(int age, int skinCategory) {
        this.age = age;
        this.formula = skinCategory;
        // Any formula other than 1 scales the age: age 75 gives round(30.048) = 30, which is
        // category 2 instead of 4.
        if(this.formula == 1){ // calculate age normally
            this.category = categorize(this.age);

        }else{ // scaled age
            int scaledAge = Math.round(age * 0.40064102F);
            this.category = categorize(scaledAge);
        }
    }

    /**
     * Upper bounds are exclusive: 29 gives 1, 30 gives 2, 60 gives 3, 80 gives 4, 149 gives 5, and
     * 150 or more gives 6.
     */
    public final int categorize(int categoryAge){
        if (categoryAge < 30) {
            return 1;
        } else if (categoryAge < 40) {
            return 2;
        } else if (categoryAge < 61) {
            return 3;
        } else if (categoryAge < 81) {
            return 4;
        } else if (categoryAge < 150) {
            return 5;
        } else {
            return 6;
        }
    }



}
