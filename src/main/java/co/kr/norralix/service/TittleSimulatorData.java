/*
 * Turns one measured swing into simulated ball-flight values for a club chosen by code 0–15, where
 * 15 is the putter and every static table is indexed by that code. setBallDataObjectProperties
 * must run first: it stores the club code, the head speed in mph, the calibration factors, and the
 * clamped path and face values PA and FA that the instance getters read. The getters then derive
 * launch angle, launch direction, ball speed, back spin, side spin and attack angle, all but the
 * attack angle clamped to fixed ranges. getBackSpin calls getLaunchAngle for the putter.
 * getSwingScore is static and uses only its arguments and SHS.
 */
package co.kr.norralix.service;

import android.util.Log;

public class TittleSimulatorData {

    /**
     * clubCodes and clubNames run in parallel, so index i names club code i; for example, code 15
     * is "PT".
     */
    static final int[] clubCodes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
    static final String[] clubNames = { "No", "Driver", "3-Wood", "5-Wood", "7-Wood", "4-Iron", "5-Iron",
                                        "6-Iron", "7-Iron", "8-Iron", "9-Iron", "PW",
                                        "GW", "SW", "LW", "PT" };
    static final double[] SD = { 0, 94, 90, 88, 85, 80, 79, 78, 76, 74, 72, 70, 69, 65, 60, 2.5 };

    private SimulatorDataDTO mSimulDTO = null;

    //기본 수치 값
    static final double[] BSV = { 0, 1.48, 1.47, 1.47, 1.46, 1.45, 1.42, 1.39, 1.37, 1.35, 1.28, 1.23, 1.21, 1.19, 1.09, 1.45 };         //Ball Speed Value
    /**
     * The getters divide HS by the entry for the current club, so the ratio is 1.0 when the swing
     * speed equals the table speed.
     */
    static final double[] SHS = { 0, 94, 90, 88, 85, 80, 79, 78, 76, 74, 72, 70, 69, 65, 60, 2.5 };                                     //Standard Head Speed
    static final double[] SBS = { 0, 2600, 2700, 4500, 4600, 4800, 5000, 5900, 6600, 7500, 7600, 8400, 8900, 9300, 10000, 20.0 };      //Standard Back Spin
    static final double[] SLA = { 0, 13.2, 11.2, 12.1, 12.7, 14.3, 14.8, 17.1, 19.0, 20.8, 23.9, 25.6, 28.1, 32.2, 37.8, 2.5 };        //Standard Launch Angle
    static final double[] SLAA = { 0, 39.0, 43.0, 47.0, 47.0, 46.0, 47.0, 49.0, 50.0, 50.0, 51.0, 52.0, 54.0, 55.0, 60.0, 0.0 };        //Standard Launch Angle Adjust
    static final double[] AA   = { 0, 3.0, 0.0, -1.8, -3.0, -1.7, -1.9, -2.3, -2.4, -3.1, -3.2, -2.8, -3.0, -3.0, -3.0, 0.0 };       //Attack Angle

    /**
     * Three sensitivity tiers are numbered 0, 1 and 2. Below, each club family gets one minimum
     * speed, backswing speed and backswing difference per tier, and none of these grows in size
     * from NOMAL to EXPERT.
     */
    public static final float SENSITIVITY_NOMAL = 0f;
    public static final float SENSITIVITY_HIGH = 1f;
    public static final float SENSITIVITY_EXPERT = 2f;

    public static final int  ADDRESS_ANG_MIN = 1000;
    public static final int  ADDRESS_ANG_MAX = 2200;

    public static final float DRIVER_WOOD_MINIMUMSPEED_NOMAL = 16.0f;
    public static final float DRIVER_WOOD_MINIMUMSPEED_HIGH = 8.0f;
    public static final float DRIVER_WOOD_MINIMUMSPEED_EXPERT = 1.15f;

    public static final float IRON_MINIMUMSPEED_NOMAL = 8.0f;
    public static final float IRON_MINIMUMSPEED_HIGH = 4.0f;
    public static final float IRON_MINIMUMSPEED_EXPERT = 1.15f;

    public static final float PT_MINIMUMSPEED_NOMAL = 1.0f;
    public static final float PT_MINIMUMSPEED_HIGH = 0.6f;
    public static final float PT_MINIMUMSPEED_EXPERT = 0.4f;

    public static final float PW_GW_SW_MINIMUMSPEED_NOMAL = 4.0f;
    public static final float PW_GW_SW_MINIMUMSPEED_HIGH = 2.0f;
    public static final float PW_GW_SW_MINIMUMSPEED_EXPERT = 1.15f;

    public static final float LW_MINIMUMSPEED_NOMAL = 1.3f;
    public static final float LW_MINIMUMSPEED_HIGH = 1.3f;
    public static final float LW_MINIMUMSPEED_EXPERT = 1.15f;

    //스윙 인지 최소 BackSwing Speed
    public static final int LW_BACKSWINGSPEED_NOMAL = -40;
    public static final int LW_BACKSWINGSPEED_HIGH = -20;
    public static final int LW_BACKSWINGSPEED_EXPERT = -15;

    public static final int 	PW_GW_SW_BACKSWINGSPEED_NOMAL = -40;
    public static final int 	PW_GW_SW_BACKSWINGSPEED_HIGH = -20;
    public static final int 	PW_GW_SW_BACKSWINGSPEED_EXPERT = -15;

    public static final int 	IRON_WOOD_DRIVER_BACKSWINGSPEED_NOMAL = -150;
    public static final int 	IRON_WOOD_DRIVER_BACKSWINGSPEED_HIGH = -70;
    public static final int 	IRON_WOOD_DRIVER_BACKSWINGSPEED_EXPERT = -15;

    public static final int 	PT_BACKSWINGSPEED_NOMAL = -15;
    public static final int 	PT_BACKSWINGSPEED_HIGH = -15;
    public static final int 	PT_BACKSWINGSPEED_EXPERT = -15;

    public static final int 	PT_BACKSWINGDIFF_EXPERT = 10;
    public static final int 	PT_BACKSWINGDIFF_HIGH = 10;
    public static final int 	PT_BACKSWINGDIFF_NOMAL = 10;

    public static final int 	PW_GW_SW_BACKSWINGDIFF_EXPERT = 10;
    public static final int 	PW_GW_SW_BACKSWINGDIFF_HIGH = 15;
    public static final int 	PW_GW_SW_BACKSWINGDIFF_NOMAL = 25;

    public static final int 	IRON_WOOD_DRIVER_BACKSWINGDIFF_EXPERT = 10;
    public static final int 	IRON_WOOD_DRIVER_BACKSWINGDIFF_HIGH = 50;
    public static final int 	IRON_WOOD_DRIVER_BACKSWINGDIFF_NOMAL = 100;

    public static final int 	LW_BACKSWINGDIFF_EXPERT = 10;
    public static final int 	LW_BACKSWINGDIFF_HIGH = 15;
    public static final int 	LW_BACKSWINGDIFF_NOMAL = 25;

    /**
     * Index into every per-club table. It stays 0 until setBallDataObjectProperties stores a code.
     */
    private int club_code = 0;

    /**
     * Side-spin multiplier read by getSideSpin for difficulty levels 1 and 2.
     */
    private double mCDF;
    /**
     * Putter ball-speed factor, applied as mCPGV / 7.5, so a value of 7.5 leaves the speed
     * unchanged.
     */
    private double mCPGV;
    private double mCDFF;
    private double mCDFP;
    private double mCDFR;
    private int mCSFF;
    private double mCSFR;
    /**
     * Copied from the swing log, but getBackSpin sets it to 1.0 before each use.
     */
    private double mCSBR;

    /**
     * Head speed in mph. Every getter except getAttackAngle and getStickBallSpeed scales its
     * result from this value.
     */
    private float HS = 0.0f;
    private float TP = 0.0f;
    /**
     * Signed path (PA) and face (FA) values, each held within -15..15 once set.
     */
    public float PA = 0.0f;
    public float FA = 0.0f;

    /**
     * Must be called before any getter, since they read only the state stored here. Direction "R"
     * keeps the measured angle positive, and any other direction negates it. Each result is then
     * offset, scaled by CBPV or CBFV, and clamped.
     */
    public void setBallDataObjectProperties( int clubCode, SwingLog dto, SimulatorDataDTO stateDTO )
    {
        club_code = clubCode;
        Log.d("jstest171206", "jstest171206 dto.getHeadspeedUnit() = " + dto.getHeadspeedUnit() );
        // Unit 3 is taken as mph already. Any other unit is treated as m/s and converted, so 40
        // m/s becomes about 89.48 mph.
        if( dto.getHeadspeedUnit() == 3 )
        {
            HS = dto.getHeadspeed();
            Log.d("jstest171206", "jstest171206 dto.getHeadspeed() 3 = " + HS );
        }
        else
        {
            //  m/s -> mph
            HS = dto.getHeadspeed() * 2.236936f;
            Log.d("jstest171206", "jstest171206 dto.getHeadspeed() 4 = " + HS );
        }

        Log.d("jstest171206", "jstest171206 hS = " + HS );

        // Of these factors, only mCDF, mCPGV and mCSBR are read later in this class.
        mCDF = dto.getCDF();
        mCPGV = dto.getCPGV();
        mCDFF = dto.getCDFF();
        mCDFP = dto.getCDFP();
        mCDFR = dto.getCDFR();
        mCSFF = dto.getCSFF();
        mCSFR = dto.getCSFR();
        mCSBR = dto.getCSBR();

        // 퍼팅인 경우
        if( clubCode == 15 )
        {
            // Put Perform Alpha
            if( dto.getClubpath_dir().equals( "R" ) )
            {
                // Putter path is (path + CPASp) * CBPV, with no head-speed term. CPASp is added
                // before scaling, so CBPV scales the offset too.
                PA = dto.getClubpath();
                PA += dto.getCPASp();
                PA *= dto.getCBPV();
            }
            else
            {
                PA = dto.getClubpath() * -1;
                PA += dto.getCPASp();
                PA *= dto.getCBPV();
            }
            // Clamping after scaling keeps PA within ±15 whatever the calibration values are.
            if( PA < -15.0f ) PA = -15.0f;
            else if( PA > 15.0f ) PA = 15.0f;

            // Put Face Alpha
            if( dto.getFaceangle_dir().equals( "R" ) )
            {
                FA = dto.getFaceangle();
                FA += dto.getCFASp();
                FA *= dto.getCBFV();
            }
            else
            {
                FA = dto.getFaceangle() * -1;
                FA += dto.getCFASp();
                FA *= dto.getCBFV();
            }
            if( FA < -15.0f ) FA = -15.0f;
            else if( FA > 15.0f ) FA = 15.0f;
        }
        else
        {
            if( dto.getClubpath_dir().equals( "R" ) )
            {
                // Perform Alpha
                PA = dto.getClubpath();
                // At 40 mph or less the "a" coefficients apply, above it the "n" ones. For
                // example, path 2 R, HS 90, CIMspn 0.1, CPASn 0 and CBPV 1 give 2 + 90 * 0.135 *
                // 0.1 = 3.215.
                if( HS <= 40 )
                {
                    PA += HS * 0.135 * dto.getCIMspa();
                    PA += dto.getCPASa();
                }
                else
                {
                    PA += HS * 0.135 * dto.getCIMspn();
                    PA += dto.getCPASn();
                }
                PA *= dto.getCBPV();
            }
            else
            {
                // Perform Alpha
                PA = dto.getClubpath() * -1;
                if( HS <= 40 )
                {
                    PA += HS * 0.135 * dto.getCIMspa();
                    PA += dto.getCPASa();
                }
                else
                {
                    PA += HS * 0.135 * dto.getCIMspn();
                    PA += dto.getCPASn();
                }
                PA *= dto.getCBPV();
            }
            if( PA < -15.0f ) PA = -15.0f;
            else if( PA > 15.0f ) PA = 15.0f;

            // Face follows the same shape as the path, using the CIMsf and CFAS coefficients and
            // CBFV.
            if( dto.getFaceangle_dir().equals( "R" ) )
            {
                // Face Alpha
                FA = dto.getFaceangle();
                if( HS <= 40 )
                {
                    FA += HS * 0.135 * dto.getCIMsfa();
                    FA += dto.getCFASa();
                }
                else
                {
                    FA += HS * 0.135 * dto.getCIMsfn();
                    FA += dto.getCFASn();
                }
                FA *= dto.getCBFV();
            }
            else
            {
                // Face Alpha
                FA = dto.getFaceangle() * -1;
                if( HS <= 40 )
                {
                    FA += HS * 0.135 * dto.getCIMsfa();
                    FA += dto.getCFASa();
                }
                else
                {
                    FA += HS * 0.135 * dto.getCIMsfn();
                    FA += dto.getCFASn();
                }
                FA *= dto.getCBFV();
            }
            if( FA < -15.0f ) FA = -15.0f;
            else if( FA > 15.0f ) FA = 15.0f;
        }

    }


    /**
     * Uses the speed ratio HS / SHS for the club. For full swings, the base angle SLA is lowered
     * when the swing is faster than standard and raised when it is slower.
     */
    public double getLaunchAngle()
    {
        double la = 0.0;
        if( club_code == 15 )
        {
            // 퍼팅인 경우
            if( HS > SHS[ club_code ] )
            {
                // Putter: this reduces to HS * 0.1, so HS 10 gives 1.0. At exactly 2.5 mph neither
                // branch runs, and la stays 0.
                la = ( HS / SHS[ club_code ] ) * SLA[ club_code ];
                la *= 0.1;
            }
            else if( HS < SHS[ club_code ] )
            {
                la = 0.0f;
            }

            // Caps the putter angle at SLA, which is 2.5, so the later 2.5 check gives the same
            // bound.
            if( la > SLA[ club_code ] ) la = SLA[ club_code ];
            if( la < 0.0 ) return 0.0;
            else
            {
                if( la > 2.5 ) return 2.5;
                return la;
            }
        }
        else
        {
            // Launch Angle Alpha
            Log.d( "jstest171206", "jstest171206 getLaunchAngle hS = " + HS );
            Log.d( "jstest171206", "jstest171206 getLaunchAngle SHS[ club_code ] = " + SHS[ club_code ] );
            Log.d( "jstest171206", "jstest171206 getLaunchAngle SLA[ club_code ] = " + SLA[ club_code ] );

            if( HS > SHS[ club_code ] )
            {
                // Driver at HS 100: 13.2 - (100 / 94 * 13.2) * 0.1 ≈ 11.80.
                la = SLA[ club_code ] - ( ( HS / SHS[ club_code ] ) * SLA[ club_code ] ) * 0.1;
            }
            else if( HS <= SHS[ club_code ] )
            {
                // Driver at HS 80: 13.2 + (80 / 94 * 13.2) * 0.1 ≈ 14.32.
                la = SLA[ club_code ] + ( ( HS / SHS[ club_code ] ) * SLA[ club_code ] ) * 0.1;
            }

            Log.d( "jstest171206", "jstest171206 getLaunchAngle la = " + la );


            if( la < 0 ) return 0.0;
            else
            {
                if( la > 80.0 ) return 80.0;
                return la;
            }
        }
    }

    public double getLaunchDirection( int clubCode )
    {
        double ld = 0.0;

        // The exact comparison means only a face value of exactly zero takes the half-path route.
        if( FA == 0.0f )
        {
            ld = PA * 0.5;

        }
        else
        {

            Log.d( "jstest171206", "jstest171206 getLaunchDirection HS = " + HS );
            Log.d( "jstest171206", "jstest171206 getLaunchDirection PA = " + PA );
            Log.d( "jstest171206", "jstest171206 getLaunchDirection FA = " + FA );

            if( club_code == 15 )
            {
                // Putter direction is mostly face: PA 4 and FA 6 give 0.4 + 5.4 = 5.8.
                ld = PA * 0.1 + FA * 0.9;
            }
            else
            {
                ld = PA;
            }
        }

        Log.d( "jstest171206", "jstest171206 getLaunchDirection ld = " + ld );

        double ld_sum = ld;

        Log.d( "jstest171206", "jstest171206 getLaunchDirection ld_sum = " + ld_sum );


        // PA and FA are already within ±15, and these bounds hold the result to the same range.
        if( ld_sum < -15.0 ) return -15.0;
        else if( ld_sum > 15.0 ) return 15.0;
        else return ld_sum;
    }

    /**
     * Ball speed is BSV times head speed, so a driver at 100 mph gives 148, capped at 250.
     */
    public double getRealBallSpeed()
    {
        double bs = ( BSV[ club_code ] * HS );

        if( club_code == 15 )
        {
            // Putter at HS 10 with mCPGV 7.5: 1.45 * 10 * 1.0 = 14.5.
            bs = bs * ( mCPGV / 7.5 );
        }

        if( bs < 0.0 ) return 0;
        else if( bs > 250.0 ) return 250.0;
        return bs;
    }

    /**
     * Does not read HS. It gives a fixed speed per club, for example 1.48 * 0.95 = 1.406 for the
     * driver, scaled by mCPGV / 7.5 for the putter.
     */
    public double getStickBallSpeed()
    {
        double bs = ( BSV[ club_code ] * 0.95 );

        if( club_code == 15 )
        {
            bs = bs * ( mCPGV / 7.5 );
        }

        if( bs < 0.0 ) return 0;
        else if( bs > 250.0 ) return 250.0;
        return bs;
    }

    /**
     * Scales the standard back spin by the speed ratio. For the putter it scales by launch angle
     * instead, so it depends on getLaunchAngle and therefore on HS.
     */
    public double getBackSpin()
    {
        // 조정불가하도록 고정
        mCSBR = 1.0f;
        double bs;

        // 퍼팅인 경우
        if( club_code == 15 )
        {
            // Putter: launch angle 1.0 gives 1.0 / 2.5 * 20 = 8, capped at 20.
            bs = getLaunchAngle() / SLA[ club_code ];
            bs *= SBS[ club_code ] * mCSBR;
            if( bs <= 0.0 ) return 0;
            else if( bs > 20.0 ) return 20.0;
            return bs;
        }

        // Driver at HS 100: 100 / 94 * 2600 ≈ 2766 rpm, capped at 12000.
        bs = HS / SHS[ club_code ];
        bs *= SBS[ club_code ];
        bs *= mCSBR;
        if( bs <= 0.0 ) return 0;
        else if( bs > 12000.0 ) return 12000.0;
        return bs;
    }

    /**
     * The putter always gets zero. For other clubs, spin grows with face value and speed ratio,
     * and is damped when path and face point strongly the same way.
     */
    public double getSideSpin( int nDifficult )
    {
        double ss = 0.0;

        if( club_code == 15 )
        {
            ss = 0.0;
        }
        else
        {
            Log.d( "jstest171206", "jstest171206 getSideSpin HS = " + HS );
            Log.d( "jstest171206", "jstest171206 getSideSpin FA = " + FA );
            Log.d( "jstest171206", "jstest171206 getSideSpin PA = " + PA );
            Log.d( "jstest171206", "jstest171206 getSideSpin SHS[ club_code ]  = " + SHS[ club_code ] );

            double AngleFactor = 1.0;

            // Both above 10 on the same side gives 0.2, both above 5 gives 0.4, and anything else
            // leaves 1.0.
            if( ( FA > 10 && PA > 10 ) || ( FA < -10 && PA < -10 ) ) AngleFactor = 0.2f;
            else if( ( FA > 5 && PA > 5 ) || ( FA < -5 && PA < -5 ) ) AngleFactor = 0.4f;

            // Driver with FA 3, PA 2 and HS 94: 3 * 1.0 * 300 * 1.0 = 900.
            ss = FA * AngleFactor * 1.5 * 200 * HS / SHS[ club_code ];

            // The sign is flipped and the value is scaled by level. Level 0 multiplies by zero, so
            // it always yields 0; level 1 uses 0.3 * mCDF; level 2 uses mCDF; any other level
            // gives 0. With mCDF 1 at level 2, 900 becomes -900.
            Log.d( "jstest171206", "jstest171206 getSideSpin nDifficult = " + nDifficult );

            // 정확도 nDifficult 값에 따라 sideSpin 변화시키는 공식
            if( nDifficult == 1 )
            {
                //  중급
                ss = ( ss * -1.0f ) * ( mCDF * 0.3 );
            }
            else if( nDifficult == 0 )
            {
                //  보통급
                ss = ( ss * -1.0f ) * ( mCDF * 0.0f );
            }
            else if( nDifficult == 2 )
            {
                //  졸라급
                ss = ( ss * -1.0f ) * ( mCDF * 1.00f );
            }
            else
            {
                ss = 0.0f;
            }
        }

        Log.d( "jstest171206", "jstest171206 getSideSpin ssp_sum = " + ss );

        // Caps side spin at ±6000, including after mCDF scaling.
        if( ss < -6000 ) return -6000;
        else if( ss > 6000 ) return 6000;
        return ss;
    }

    /**
     * Fixed per club and independent of the swing.
     */
    public double getAttackAngle() {
        return AA[ club_code ];
    }

    /**
     * The score is a base from head speed (or putter x/y accuracy), plus rhythm and power terms,
     * capped at 99 with no lower bound. clubCode must be a valid table index.
     */
    public static float getSwingScore( float rhythm, float power, float hs, float ignored, int clubCode, float x, float y )
    {
        float score =0;

        // An out-of-range rhythm is scored as 5, the worst in-range value, which gives 10 points.
        if(rhythm < 1.0 || rhythm > 5.0 )
        {
            rhythm = 5;
        }

        // Rhythm 3 scores the full 30, and each unit away loses 10, so scores range from 10 to 30.
        float rhythm_score = (float)(30.0 - Math.abs((rhythm - 3.0) * 10.0));
        float power_score = (float)(power * 0.2);

        // A full-swing head speed of 1.05 × standard gives 1.0. For the driver that speed is 98.7.
        float hs_score = (float)(hs / (SHS[clubCode] * 1.05));

        if( clubCode == 15 )//put
        {
            float d_se = 1;
            float i_se = 3;

            // Putter base: both offsets within 1 scores 48, within 3 scores 40, and otherwise 30.
            if((Math.abs(x) <= d_se) && (Math.abs(y) <= d_se))
            {
                score = 48;
            }

            else if((Math.abs(x) <= i_se) && (Math.abs(y) <= i_se))
            {
                score = 40;
            }
            else
            {
                score = 30;
            }
        }
        else
        {
        	// Driver at hs 98.7, rhythm 3 and power 50: 20 + 30 + 30 + 10 = 90.
        	score = 20 + (30 * hs_score);
        }

        score = score + rhythm_score + power_score;

        if( score > 99.0f ) score = 99.0f;

        return score;

    }
}
