/*
 * Plain holder for sixteen float scores: five named scores and eleven reserved slots. Each has a
 * getter and a setter that read or write the field directly. The fields are package-private, so
 * code in the same package can also reach them without the accessors. Nothing is validated, and a
 * new instance holds 0.0f in every field.
 */
package co.kr.norralix.service;

public class SimulatorDataDTO {
    /**
     * The code attaches no unit or range to these scores. The setters store any float, including
     * NaN or negative values.
     */
    float TBT; // Torso Balance 상체균형 + 상체유연성 Score
    float TDT; //Tittle Down Test 움직임 평가 Score
    float BSA; //Blind Spot Aware 인지 Score
    float BSTA; // Blind Spot Test Attucy 인지 Score
    float ATA; // Ambifuous Test Attucy 인지 Score

    /**
     * The reserved slots carry no meaning inside this class. Each keeps whatever value was last
     * set, or 0.0f by default.
     */
    float Reserved1;
    float Reserved2;
    float Reserved3;
    float Reserved4;
    float Reserved5;
    float Reserved6;
    float Reserved7;
    float Reserved8;
    float Reserved9;
    float Reserved10;
    float Reserved11;


    public float getTBT() {
        return TBT;
    }

    /**
     * No check or conversion happens here, so getTBT returns exactly the last value written.
     */
    public void setTBT(float TBT) {
        this.TBT = TBT;
    }

    public float getTDT() {
        return TDT;
    }

    public void setTDT(float TDT) {
        this.TDT = TDT;
    }

    public float getBSA() {
        return BSA;
    }

    public void setBSA(float BSA) {
        this.BSA = BSA;
    }

    public float getBSTA() {
        return BSTA;
    }

    public void setBSTA(float BSTA) {
        this.BSTA = BSTA;
    }

    public float getATA() {
        return ATA;
    }

    public void setATA(float ATA) {
        this.ATA = ATA;
    }

    /**
     * Each reserved accessor pair maps to the field with the same number. For example,
     * setReserved3(2.5f) followed by getReserved3() returns 2.5f, and no other field changes.
     */
    public float getReserved1() {
        return Reserved1;
    }

    public void setReserved1(float reserved1) {
        Reserved1 = reserved1;
    }

    public float getReserved2() {
        return Reserved2;
    }

    public void setReserved2(float reserved2) {
        Reserved2 = reserved2;
    }

    public float getReserved3() {
        return Reserved3;
    }

    public void setReserved3(float reserved3) {
        Reserved3 = reserved3;
    }

    public float getReserved4() {
        return Reserved4;
    }

    public void setReserved4(float reserved4) {
        Reserved4 = reserved4;
    }

    public float getReserved5() {
        return Reserved5;
    }

    public void setReserved5(float reserved5) {
        Reserved5 = reserved5;
    }

    public float getReserved6() {
        return Reserved6;
    }

    public void setReserved6(float reserved6) {
        Reserved6 = reserved6;
    }

    public float getReserved7() {
        return Reserved7;
    }

    public void setReserved7(float reserved7) {
        Reserved7 = reserved7;
    }

    public float getReserved8() {
        return Reserved8;
    }

    public void setReserved8(float reserved8) {
        Reserved8 = reserved8;
    }

    public float getReserved9() {
        return Reserved9;
    }

    public void setReserved9(float reserved9) {
        Reserved9 = reserved9;
    }

    public float getReserved10() {
        return Reserved10;
    }

    public void setReserved10(float reserved10) {
        Reserved10 = reserved10;
    }

    public float getReserved11() {
        return Reserved11;
    }

    public void setReserved11(float reserved11) {
        Reserved11 = reserved11;
    }


}
