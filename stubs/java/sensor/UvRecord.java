/*
 * Stand-in for the Samsung sensor extension SDK's record of one Maxim UV sample (the inputs of its
 * native algorithm), which is not served.
 */
package sensor;

public class UvRecord {
    public int uv;
    public float input1;
    public float input2;
    public float input3;
    public float input4;
    public float input5;
    public float input6;
    public float input7;
    public int input8;
    public int input9;
    public float extra1;
    public float extra2;
    public float input11;
    public float input12;
    public float input13;
    public float averageValue;
    public float uvValue;

    public UvRecord() {
    }

    /** A copy of the sample, so later samples don't change it. */
    public UvRecord(UvRecord other) {
        uv = other.uv;
        input1 = other.input1;
        input2 = other.input2;
        input3 = other.input3;
        input4 = other.input4;
        input5 = other.input5;
        input6 = other.input6;
        input7 = other.input7;
        input8 = other.input8;
        input9 = other.input9;
        extra1 = other.extra1;
        extra2 = other.extra2;
        input11 = other.input11;
        input12 = other.input12;
        input13 = other.input13;
        averageValue = other.averageValue;
        uvValue = other.uvValue;
    }
}
