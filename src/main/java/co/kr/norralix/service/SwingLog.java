/*
 * Holds the values of one swing record as a mutable bean. Callers fill it through setters and read
 * it back through getters, with no validation or cross-field checks, so any number (including a
 * negative value or NaN) and any string (including null) is stored as given. Setters for the
 * m-prefixed fields also write the new value to the Android debug log; the other setters only
 * assign. toString renders a fixed subset of fields as text. No method depends on another having
 * been called first.
 */
package co.kr.norralix.service;

import android.util.Log;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every numeric
 * field at zero and every reference field null until a setter or same-package code assigns it.
 */
public class SwingLog {
    /**
     * Read and written only through getSwing_seq and setSwing_seq; it is the first value toString
     * prints.
     */
    private int swing_seq;
    /**
     * Each of these doubles is reachable only through its own getter and setter, each setter logs
     * the value, and none of them appears in toString.
     */
    private double mCSBR, mCSFR, mCDFR, mCDFP, mCDFF, mCPGV, mCDF, mCBFV, mCBPV, mCBSV, mCHSV,
            mCPASp, mCPASa, mCPASn, mCFASp, mCFASa, mCFASn, mCIMspa, mCIMspn, mCIMsfa, mCIMsfn;
    /**
     * Unlike its m-prefixed neighbours this value is an int, so setCSFF and getCSFF take and
     * return int rather than double.
     */
    private int mCSFF;
    /**
     * Package access lets other classes in co.kr.norralix.service assign this field directly, as
     * with date, swingtype, reg_dt, swing_score and clubrelease_rate. Since their setters only
     * assign, the stored result is the same either way.
     */
    String club;
    private int club_code;
    String date;
    private int motion;
    private float distance;
    private float headspeed;
    /**
     * Stored as an int, but getHeadspeedUnit widens it to float, so a stored 2 reads back as 2.0f
     * while setHeadspeedUnit still takes an int.
     */
    private int headspeed_unit;
    int swing_score;
    private int release_score;
    private float tempo;
    private float clubpath;
    private float faceangle;
    private String clubpath_dir;
    private String faceangle_dir;
    String swingtype;
    private String distance_unit;
    private String hole_info;
    String reg_dt;
    int clubrelease_rate;
    private float sensor_speed;
    private int impact_yn;
    private int swingtype_code;
    private String column1;
    private String column2;
    private String column3;

    /**
     * These fields have no accessors in this class and are package-private. Code outside
     * co.kr.norralix.service cannot reach them directly, and toString leaves them out.
     */
    double backspin, ballspeed, cal_ballspeed, cal_headspeed, cal_distance, attack_angle, sidepin;
    float launch_angle, launch_direction, cal_face_angle, cal_club_path;
    String face_type, swing_path_type;

    /**
     * Assigns first and then logs this.mCSBR under the same tag used by every m-prefixed setter.
     * The message is concatenated before Log.d runs, so that work happens even when debug output
     * is filtered. A double prints in Java's default form, e.g. 0.1 as 0.1 and NaN as NaN.
     */
    public void setCSBR(double mCSBR){
        this.mCSBR = mCSBR;
        Log.d("jstest171226", "jstest171226 mCSBR = " + this.mCSBR);
    }
    public double getCSBR(){
        return mCSBR;
    }

    public void setCSFR(double mCSFR){
        this.mCSFR = mCSFR;
        Log.d("jstest171226", "jstest171226 mCSFR = " + this.mCSFR);
    }
    public double getCSFR(){
        return mCSFR;
    }

    /**
     * Follows the same assign-then-log pattern as the double setters, but the value is an int, so
     * 3 is logged as 3 rather than 3.0.
     */
    public void setCSFF(int mCSFF){
        this.mCSFF = mCSFF;
        Log.d("jstest171226", "jstest171226 mCSFF = " + this.mCSFF);
    }
    public int getCSFF(){
        return this.mCSFF;
    }

    public void setCDFR(double mCDFR){
        this.mCDFR = mCDFR;
        Log.d("jstest171226", "jstest171226 mCDFR = " + this.mCDFR);
    }
    public double getCDFR(){
        return mCDFR;
    }

    public void setCDFP(double mCDFP){
        this.mCDFP = mCDFP;
        Log.d("jstest171226", "jstest171226 mCDFP = " + this.mCDFP);
    }
    public double getCDFP(){
        return mCDFP;
    }

    public void setCDFF(double mCDFF){
        this.mCDFF = mCDFF;
        Log.d("jstest171226", "jstest171226 mCDFF = " + this.mCDFF);
    }
    public double getCDFF(){
        return mCDFF;
    }

    public void setCPGV(double mCPGV){
        this.mCPGV = mCPGV;
        Log.d("jstest171226", "jstest171226 mCPGV = " + this.mCPGV);
    }
    public double getCPGV(){
        return mCPGV;
    }

    public void setCDF(double mCDF){
        this.mCDF = mCDF;
        Log.d("jstest171226", "jstest171226 mCDF = " + this.mCDF);
    }
    public double getCDF(){
        return mCDF;
    }

    public void setCBFV(double mCBFV){
        this.mCBFV = mCBFV;
        Log.d("jstest171226", "jstest171226 mCBFV = " + this.mCBFV);
    }
    public double getCBFV(){
        return mCBFV;
    }

    public void setCBPV(double mCBPV){
        this.mCBPV = mCBPV;
        Log.d("jstest171226", "jstest171226 mCBPV = " + this.mCBPV);
    }
    public double getCBPV(){
        return mCBPV;
    }

    public void setCBSV(double mCBSV){
        this.mCBSV = mCBSV;
        Log.d("jstest171226", "jstest171226 mCBSV = " + this.mCBSV);
    }
    public double getCBSV(){
        return mCBSV;
    }

    public void setCHSV(double mCHSV){
        this.mCHSV = mCHSV;
        Log.d("jstest171226", "jstest171226 mCHSV = " + this.mCHSV);
    }
    public double getCHSV(){
        return mCHSV;
    }
    /**
     * The p, a and n variants here, and in the CFAS and CIM groups below, are independent fields
     * with no shared state; setting one leaves the others unchanged.
     */
    public void setCPASp(double mCPASp){
        this.mCPASp = mCPASp;
        Log.d("jstest171226", "jstest171226 mCPASp = " + this.mCPASp);
    }
    public double getCPASp(){
        return mCPASp;
    }
    public void setCPASa(double mCPASa){
        this.mCPASa = mCPASa;
        Log.d("jstest171226", "jstest171226 mCPASa = " + this.mCPASa);
    }
    public double getCPASa(){return mCPASa;}
    public void setCPASn(double mCPASn){
        this.mCPASn = mCPASn;
        Log.d("jstest171226", "jstest171226 mCPASn = " + this.mCPASn);
    }
    public double getCPASn(){return mCPASn;}

    public void setCFASp(double mCFASp){
        this.mCFASp = mCFASp;
        Log.d("jstest171226", "jstest171226 mCFASp = " + this.mCFASp);
    }
    public double getCFASp(){return mCFASp;}

    public void setCFASa(double mCFASa){
        this.mCFASa = mCFASa;
        Log.d("jstest171226", "jstest171226 mCFASa = " + this.mCFASa);
    }
    public double getCFASa(){
        return mCFASa;
    }

    public void setCFASn(double mCFASn){
        this.mCFASn = mCFASn;
        Log.d("jstest171226", "jstest171226 mCFASn = " + this.mCFASn);
    }
    public double getCFASn(){
        return mCFASn;
    }

    public void setCIMspa(double mCIMspa){
        this.mCIMspa = mCIMspa;
        Log.d("jstest171226", "jstest171226 mCIMspa = " + this.mCIMspa);
    }
    public double getCIMspa(){return mCIMspa;
    }
    public void setCIMspn(double mCIMspn){
        this.mCIMspn = mCIMspn;
        Log.d("jstest171226", "jstest171226 mCIMspn = " + this.mCIMspn);
    }
    public double getCIMspn(){return mCIMspn;
    }
    public void setCIMsfa(double mCIMsfa){
        this.mCIMsfa = mCIMsfa;
        Log.d("jstest171226", "jstest171226 mCIMsfa = " + this.mCIMsfa);
    }
    public double getCIMsfa(){
        return mCIMsfa;
    }
    public void setCIMsfn(double mCIMsfn){
        this.mCIMsfn = mCIMsfn;
        Log.d("jstest171226", "jstest171226 mCIMsfn = " + this.mCIMsfn);
    }
    public double getCIMsfn(){
        return mCIMsfn;
    }

    /**
     * From here on, getters and setters read and assign their fields directly with no logging.
     */
    public int getSwing_seq() {
        return swing_seq;
    }

    public void setSwing_seq(int swing_seq) {
        this.swing_seq = swing_seq;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public int getClub_code() {
        return club_code;
    }

    public void setClub_code(int club_code) {
        this.club_code = club_code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMotion() {
        return motion;
    }

    public void setMotion(int motion) {
        this.motion = motion;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Narrows the double argument to float before storing it and returns the stored float, so the
     * caller sees any precision lost. For example, 123.456789 is kept as roughly 123.45679, and a
     * double beyond float range becomes infinity.
     */
    public float setDistance(double distance) {
        this.distance = (float)distance;
        return this.distance;
    }

    public float getHeadspeed() {
        return headspeed;
    }

    public void setHeadspeed(float headspeed) {
        this.headspeed = headspeed;
    }

    /**
     * Returns float although the field is an int, so a unit of 1 reads as 1.0f; a caller that
     * compares the result with an int is comparing against a widened float.
     */
    public float getHeadspeedUnit() {
        return headspeed_unit;
    }

    public void setHeadspeedUnit(int headspeed_unit) {
        this.headspeed_unit = headspeed_unit;
    }

    public float getTempo() {
        return tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public float getClubpath() {
        return clubpath;
    }

    public void setClubpath(float clubpath) {
        this.clubpath = clubpath;
    }

    public String getClubpath_dir() {
        return clubpath_dir;
    }

    public void setClubpath_dir(String clubpath_dir) {
        this.clubpath_dir = clubpath_dir;
    }

    public float getFaceangle() {
        return faceangle;
    }

    public void setFaceangle(float faceangle) {
        this.faceangle = faceangle;
    }

    public String getFaceangle_dir() {
        return faceangle_dir;
    }

    public void setFaceangle_dir(String faceangle_dir) {
        this.faceangle_dir = faceangle_dir;
    }

    public String getSwingtype() {
        return swingtype;
    }

    public void setSwingtype(String swingtype) {
        this.swingtype = swingtype;
    }

    public String getHole_info() {
        return hole_info;
    }

    public void setHole_info(String hole_info) {
        this.hole_info = hole_info;
    }

    public String getReg_dt() {
        return reg_dt;
    }

    public void setReg_dt(String reg_dt) {
        this.reg_dt = reg_dt;
    }

    public int getClubrelease_rate() {
        return clubrelease_rate;
    }

    public void setClubrelease_rate(int clubrelease_rate) {
        this.clubrelease_rate = clubrelease_rate;
    }

    /**
     * The three column fields are plain strings with no format applied; each setter stores its
     * argument as given, and toString prints each value in quotes.
     */
    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public String getColumn2() {
        return column2;
    }

    public void setColumn2(String column2) {
        this.column2 = column2;
    }

    public String getColumn3() {
        return column3;
    }

    public void setColumn3(String column3) {
        this.column3 = column3;
    }

    public float getSensor_speed() {
        return sensor_speed;
    }

    public void setSensor_speed(float sensor_speed) {
        this.sensor_speed = sensor_speed;
    }

    public String getDistance_unit() {
        return distance_unit;
    }

    public void setDistance_unit(String distance_unit) {
        this.distance_unit = distance_unit;
    }

    /**
     * Scores are stored as ints with no range check, so a negative or very large value is returned
     * exactly as set.
     */
    public int getSwing_score() {
        return swing_score;
    }

    public void setSwing_score(int swing_score) {
        this.swing_score = swing_score;
    }

    public int getRelease_score() {
        return release_score;
    }

    public void setRelease_score(int release_score) {
        this.release_score = release_score;
    }

    /**
     * Any int is accepted and returned unchanged; nothing here limits it to particular values.
     */
    public int getImpact_yn() {
        return impact_yn;
    }

    public void setImpact_yn(int impact_yn) {
        this.impact_yn = impact_yn;
    }

    public int getSwingtype_code() {
        return swingtype_code;
    }

    public void setSwingtype_code(int swingtype_code) {
        this.swingtype_code = swingtype_code;
    }

    /**
     * Lists 25 fields in a fixed order, leaving out every m-prefixed value, mCSFF included, and
     * the package-private group declared after column3. Strings are wrapped in single quotes and a
     * null string prints as 'null', e.g. club='null' on a fresh instance. Numbers print in Java's
     * default form, so an unset distance shows as 0.0.
     */
    @Override
    public String toString() {
        return "SwingLog{" +
                "swing_seq=" + swing_seq +
                ", club='" + club + '\'' +
                ", club_code=" + club_code +
                ", date='" + date + '\'' +
                ", motion=" + motion +
                ", distance=" + distance +
                ", headspeed=" + headspeed +
                ", headspeed_unit=" + headspeed_unit +
                ", tempo=" + tempo +
                ", clubpath=" + clubpath +
                ", clubpath_dir='" + clubpath_dir + '\'' +
                ", faceangle=" + faceangle +
                ", faceangle_dir='" + faceangle_dir + '\'' +
                ", swingtype='" + swingtype + '\'' +
                ", hole_info='" + hole_info + '\'' +
                ", reg_dt='" + reg_dt + '\'' +
                ", clubrelease_rate=" + clubrelease_rate +
                ", sensor_speed=" + sensor_speed +
                ", distance_unit='" + distance_unit + '\'' +
                ", swing_score=" + swing_score +
                ", release_score=" + release_score +
                ", impact_yn=" + impact_yn +
                ", column1='" + column1 + '\'' +
                ", column2='" + column2 + '\'' +
                ", column3='" + column3 + '\'' +
                '}';
    }
}
