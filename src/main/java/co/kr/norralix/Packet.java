/*
 * Converts a device's state between public Java fields and 20-byte frames. Part 1 carries mode
 * flags, setpoints and clock, part 2 the filter counter and weekly on/off schedule, part 3 network
 * addresses, and part 4 the device name. Incoming parts are decoded first by the constructor (part
 * 1), then by readSecondPart, readthirdPart and readfourthPart into the same fields. getBuffer1 to
 * getBuffer4 encode those fields back with headers 0x11 to 0x14 and a checksum in byte 19.
 * getWriteBuffer stamps the current clock and joins all four, and the static getReadBuffer builds
 * the four request frames headed STX1 to STX4.
 */
package co.kr.norralix;

import android.util.Log;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Calendar;

/**
 * Device data packet.
 * Each part is 20 bytes: byte 0 identifies the part, byte 19 holds the checksum.
 */
public class Packet implements Serializable {
    /**
     * Every frame read or written has this length: byte 0 is the header, bytes 1 to 18 the
     * payload, byte 19 the checksum.
     */
    public static final int PACKET_LENGTH = 20;
    public static final byte EOT = (byte) 0x00;
    public static final byte STX1 = (byte) 0x01;
    public static final byte STX2 = (byte) 0x02;
    public static final byte STX3 = (byte) 0x03;
    public static final byte STX4 = (byte) 0x04;

    public boolean data0CleanMode;      // 5
    public boolean commandOptionHot;        // 4
    public boolean commandOptionClean;             // 3
    public boolean commandFanAuto;               // 2

    public boolean data1PlumbingCensorError;       // 6
    public boolean data1CoolingAlertError;
    public boolean data1TempSensorError;
    public boolean data1HotAlertError;    //3
    public boolean data1LevelSensor;
    public boolean data1CompOvercurrent;
    public boolean data1FilterAlert;

    /**
     * Taken from the low two bits of byte 3 of part 1, so every bit pattern maps to one of the
     * four modes.
     */
    public ControlMode data2Mode; // bits 0-1
    public boolean data2FanLevel;   // 2
    public boolean data2FanReserve;       // 3
    public boolean data2Reserve;                // 4
    public boolean data2Power;                 // 5
    public boolean data2FilterReset;      // 6
    public boolean data2TimeBatch;               // 7

    public boolean data3Comp;    // compressor
    public boolean data3Header;
    public boolean data3FanHight; //2
    public boolean data3FanLow; //3
    public boolean data3Float; //4

    public int data4Temp;
    public int data5ColdTemp;  // Cool Setting Temp
    public int data6HotTemp;  // Hot Setting Temp
    public int data7OptionAuto;
    public int data8FloatDelay; // float Delay
    public int data9CurrentHour; // current hour
    public int data10CurrentMinute; // current minute
    public int data12Year; // current year
    public int data13Month; // current month, 1 ~ 12
    public int data14Date; // current day of month

    public int data15Day; // day of week, Monday = 1 ... Sunday = 7
    /**
     * Index i comes from bit i of byte 3 of part 2, for i from 0 to 6.
     */
    public boolean[] data11Week = new boolean[7]; // schedule days, one bit per day

    public int data16FilterMax; // sent divided by 10

    /**
     * Per-day schedule times share the day index of data11Week. Hours run 0 to 11, with the
     * afternoon flag choosing the half of the day, and minutes are multiples of 10.
     */
    public boolean[] dataOnAfterNoon = new boolean[7];
    public int[] dataOnHour = new int[7];
    public int[] dataOnMinute = new int[7];
    public boolean[] dataOffAfterNoon = new boolean[7];
    public int[] dataOffHour = new int[7];
    public int[] dataOffMinute = new int[7];

    public int data17OptionEco;

    public int data1819FilterCurrent;
    public int data2_18FilterAlert;
    public int data3_1NetworkSetting;
    public int data3_2IpAddress_1; // ip 1
    public int data3_3IpAddress_2; // ip 2
    public int data3_4IpAddress_3; // ip 3
    public int data3_5IpAddress_4; // ip 4

    public int data3_6Netmask1;
    public int data3_7Netmask2;
    public int data3_8Netmask3;
    public int data3_9Netmask4;

    public int data3_10GateWay_1;
    public int data3_11GateWay_2;
    public int data3_12GateWay_3;
    public int data3_13GateWay_4;

    public int data3_14ServerIp_1;
    public int data3_15ServerIp_2;
    public int data3_16ServerIp_3;
    public int data3_17ServerIp_4;

    public int data3_18PipeTempCurrent;

    public byte[] data4_deviceName = new byte[8];

    public byte[] data4_none = new byte[9];

    public byte data4_devicePower18;

    /**
     * Only part 1 is parsed here, and the other parts must be fed later through the read methods.
     * Until then their fields keep Java defaults: zero, false and zero-filled arrays. A null
     * buffer throws, and a buffer shorter than 20 bytes fails with ArrayIndexOutOfBoundsException
     * at the read of byte 19.
     */
    public Packet(byte[] buffer) throws InvalidParameterException {
        if (buffer == null)
            throw new InvalidParameterException("null buffer");

        readFirstPart(buffer);
    }

    public void readSecondPart(byte[] buffer) {
        // This is a big-endian 16-bit counter from byte 1 (high) and byte 2 (low). For example,
        // bytes 0x01 and 0x2C give 256 + 44 = 300.
        data1819FilterCurrent = (buffer[1] << 8) + (buffer[2] & 0xff);

        for (int i = 0; i < 7; i++) {
            data11Week[i] = (((buffer[3] >> i) & 0x01) == 0x01);

        }

        // Bytes 4 to 17 hold seven on/off pairs: day i uses byte 4+2i for its on time and 5+2i for
        // its off time, so day 6 ends at bytes 16 and 17.
        for (int i = 0; i < 7; i++) {
            dataOnAfterNoon[i] = getAfterNoon(buffer[4 + (i * 2)]);
            dataOnHour[i] = getHour(buffer[4 + (i * 2)]);
            dataOnMinute[i] = getMinute(buffer[4 + (i * 2)]);

            dataOffAfterNoon[i] = getAfterNoon(buffer[5 + (i * 2)]);
            dataOffHour[i] = getHour(buffer[5 + (i * 2)]);
            dataOffMinute[i] = getMinute(buffer[5 + (i * 2)]);
        }

        data2_18FilterAlert = buffer[18] & 0xff;

    }

    public void readFirstPart(byte[] buffer) {
        byte checksum = buffer[19];

        byte command = buffer[1];
        data0CleanMode = getBoolean(command, 5);
        commandOptionHot = getBoolean(command, 4);
        commandOptionClean = getBoolean(command, 3);
        commandFanAuto = getBoolean(command, 2);

        byte control = buffer[2];
        data1PlumbingCensorError = getBoolean(control, 6);
        data1CoolingAlertError = getBoolean(control, 5);
        data1TempSensorError = getBoolean(control, 4);
        data1HotAlertError = getBoolean(control, 3);
        data1LevelSensor = getBoolean(control, 2);
        // In this byte bit 7 is the overcurrent flag and bit 0 the filter alert; the other flags
        // sit at bits 2 to 6.
        data1CompOvercurrent = getBoolean(control, 7);
        data1FilterAlert = getBoolean(control, 0);

        byte control2 = buffer[3];
        data2Mode = getControlMode(control2);
        data2FanLevel = getBoolean(control2, 2);
        data2FanReserve = getBoolean(control2, 3);
        data2Reserve = getBoolean(control2, 4);
        data2Power = getBoolean(control2, 5);
        data2FilterReset = getBoolean(control2, 6);

        data2TimeBatch = getBoolean(control2, 7);

        byte control3 = buffer[4];
        data3Comp = getBoolean(control3, 0);
        data3Header = getBoolean(control3, 1);
        data3FanHight = getBoolean(control3, 2);
        data3FanLow = getBoolean(control3, 3);
        data3Float = getBoolean(control3, 4);

        // These bytes are copied without masking, so Java sign-extends them: a byte of 0xFB reads
        // as -5, and any value above 127 comes out negative.
        data4Temp = buffer[5];
        data5ColdTemp = buffer[6];
        data6HotTemp = buffer[7];
        data7OptionAuto = buffer[8];
        data8FloatDelay = buffer[9];
        data9CurrentHour = buffer[10];
        data10CurrentMinute = buffer[11];
        // Only the offset from 2000 travels, so a byte of n reads as 2000 + n. getBuffer1 sends
        // data12Year % 2000 back.
        data12Year = buffer[12] + 2000;
        data13Month = buffer[13];
        data14Date = buffer[14];
        data15Day = buffer[15];
        // The device sends the filter limit in tens, so a byte of 25 becomes 250. getBuffer1
        // divides by 10 again, dropping any remainder.
        data16FilterMax = buffer[16] * 10;

        data17OptionEco = buffer[17];
    }

    public void readthirdPart(byte[] buffer) {
        // Each address byte is masked to 0 to 255, so 0xC0 reads as 192 rather than -64.
        data3_1NetworkSetting = buffer[1] & 0xff;
        data3_2IpAddress_1 = buffer[2] & 0xff;
        data3_3IpAddress_2 = buffer[3] & 0xff;
        data3_4IpAddress_3 = buffer[4] & 0xff;
        data3_5IpAddress_4 = buffer[5] & 0xff;

        data3_6Netmask1 = buffer[6] & 0xff;
        data3_7Netmask2 = buffer[7] & 0xff;
        data3_8Netmask3 = buffer[8] & 0xff;
        data3_9Netmask4 = buffer[9] & 0xff;

        data3_10GateWay_1 = buffer[10] & 0xff;
        data3_11GateWay_2 = buffer[11] & 0xff;
        data3_12GateWay_3 = buffer[12] & 0xff;
        data3_13GateWay_4 = buffer[13] & 0xff;

        data3_14ServerIp_1 = buffer[14] & 0xff;
        data3_15ServerIp_2 = buffer[15] & 0xff;
        data3_16ServerIp_3 = buffer[16] & 0xff;
        data3_17ServerIp_4 = buffer[17] & 0xff;

        // Unlike the address bytes, this one is left signed.
        data3_18PipeTempCurrent = buffer[18];

        // The logs print the raw signed bytes, so octets above 127 appear negative here even
        // though the fields hold 0 to 255.
        Log.d(";=-=-", "ip 1 "+buffer[2]+" "+buffer[3]+" "+buffer[4]+" "+buffer[5]);
        Log.d(";=-=-", "mask 1 "+buffer[6]+" "+buffer[7]+" "+buffer[8]+" "+buffer[9]);
        Log.d(";=-=-", "gateway 1 "+buffer[10]+" "+ buffer[11]+" "+buffer[12]+" "+buffer[13]);
    }

    public void readfourthPart(byte[] buffer) {
        // Bytes 1 to 8 are copied as they are, with no character decoding or trimming.
        for (int i = 0; i < 8; i++) {
            data4_deviceName[i] = (buffer[i + 1]);
        }
    }

    public byte[] getBuffer1() {
        byte[] buffer = new byte[PACKET_LENGTH];
        buffer[0] = (byte) 0x11;

        buffer[19] = 0;

        // Each flag goes to the same bit readFirstPart reads it from, so decoding and re-encoding
        // keeps bytes 1 to 4. Bits with no field go out as 0.
        buffer[1] = (byte) ((getBooleanMask(data0CleanMode, 5) | getBooleanMask(commandOptionHot, 4) | getBooleanMask(commandOptionClean, 3) | getBooleanMask(commandFanAuto, 2)) & 0xFF);
        buffer[2] = (byte) ((getBooleanMask(data1PlumbingCensorError, 6) | getBooleanMask(data1CoolingAlertError, 5) | getBooleanMask(data1TempSensorError, 4) | getBooleanMask(data1HotAlertError, 3) | getBooleanMask(data1LevelSensor, 2) | getBooleanMask(data1CompOvercurrent, 7) | getBooleanMask(data1FilterAlert, 0)) & 0xFF);
        buffer[3] = (byte) ((getControlModeMask(data2Mode) | getBooleanMask(data2FanLevel, 2) | getBooleanMask(data2FanReserve, 3) | getBooleanMask(data2Reserve, 4) | getBooleanMask(data2Power, 5) | getBooleanMask(data2FilterReset, 6) | getBooleanMask(data2TimeBatch, 7)) & 0xFF);
        buffer[4] = (byte) ((getBooleanMask(data3Comp, 0) | getBooleanMask(data3Header, 1) | getBooleanMask(data3FanHight, 2) | getBooleanMask(data3FanLow, 3) | getBooleanMask(data3Float, 4)) & 0xFF);
        buffer[5] = (byte) (data4Temp & 0xFF);
        buffer[6] = (byte) (data5ColdTemp & 0xFF);
        buffer[7] = (byte) (data6HotTemp & 0xFF);
        buffer[8] = (byte) (data7OptionAuto & 0xFF);

        buffer[9] = (byte) (data8FloatDelay & 0xFF);
        buffer[10] = (byte) (data9CurrentHour & 0xFF);
        buffer[11] = (byte) (data10CurrentMinute & 0xFF);
        buffer[12] = (byte) (data12Year % 2000 & 0xFF);
        buffer[13] = (byte) (data13Month & 0xFF);
        buffer[14] = (byte) (data14Date & 0xFF);
        buffer[15] = (byte) (data15Day & 0xFF);
        // Integer division drops the remainder, so a limit of 255 is sent as 25.
        buffer[16] = (byte) (data16FilterMax / 10 & 0xFF);
        buffer[17] = (byte) (data17OptionEco & 0xFF);

        // The checksum is computed last, after all payload bytes are set, because it sums bytes 0
        // to 18.
        buffer[19] = checkSum(buffer);
        return buffer;

    }

    public byte[] getBuffer2() {
        byte[] buffer = new byte[PACKET_LENGTH];

        buffer[0] = (byte) 0x12;
        buffer[19] = 0;


        // High byte first, in the order readSecondPart reads it.
        buffer[1] = (byte) ((data1819FilterCurrent >> 8) & 0xff);
        buffer[2] = (byte) ((data1819FilterCurrent) & 0xff);

        for (int i = 0; i < 7; i++) {
            // A new array starts at 0, so OR-ing builds the seven-bit day mask; days 0 and 2 alone
            // give 0x05.
            buffer[3] |= ((data11Week[i] ? 1 : 0) << i);
        }

        for (int i = 0; i < 7; i++) {
            // getTime packs each time into one byte, so 1:30 pm with the afternoon flag gives
            // (13*60+30)/10 = 81.
            buffer[4 + (i * 2)] = getTime(dataOnAfterNoon[i], dataOnHour[i], dataOnMinute[i]);
            buffer[5 + (i * 2)] = getTime(dataOffAfterNoon[i], dataOffHour[i], dataOffMinute[i]);
        }

        buffer[18] = (byte) (data2_18FilterAlert & 0xff);

        buffer[19] = checkSum(buffer);
        return buffer;
    }


    public byte[] getBuffer3() {
        byte[] buffer = new byte[PACKET_LENGTH];

        buffer[0] = (byte) 0x13;

        buffer[1] = (byte) (data3_1NetworkSetting & 0xFF);
        buffer[2] = (byte) (data3_2IpAddress_1 & 0xFF);
        buffer[3] = (byte) (data3_3IpAddress_2 & 0xFF);
        buffer[4] = (byte) (data3_4IpAddress_3 & 0xFF);
        buffer[5] = (byte) (data3_5IpAddress_4 & 0xFF);

        buffer[6] = (byte) (data3_6Netmask1 & 0xFF);
        buffer[7] = (byte) (data3_7Netmask2 & 0xFF);
        buffer[8] = (byte) (data3_8Netmask3 & 0xFF);
        buffer[9] = (byte) (data3_9Netmask4 & 0xFF);

        buffer[10] = (byte) (data3_10GateWay_1 & 0xFF);
        buffer[11] = (byte) (data3_11GateWay_2 & 0xFF);
        buffer[12] = (byte) (data3_12GateWay_3 & 0xFF);
        buffer[13] = (byte) (data3_13GateWay_4 & 0xFF);

        buffer[14] = (byte) (data3_14ServerIp_1 & 0xFF);
        buffer[15] = (byte) (data3_15ServerIp_2 & 0xFF);
        buffer[16] = (byte) (data3_16ServerIp_3 & 0xFF);
        buffer[17] = (byte) (data3_17ServerIp_4 & 0xFF);

        // The cast keeps the low 8 bits of the stored value with no extra masking.
        buffer[18] = (byte) (data3_18PipeTempCurrent);   // read

        buffer[19] = checkSum(buffer);

        return buffer;
    }

    public byte[] getBuffer4() {
        byte[] buffer = new byte[PACKET_LENGTH];
        buffer[0] = (byte) 0x14;

        for (int i = 0; i < 8; i++) {
            buffer[i + 1] = data4_deviceName[i];
        }

        // Bytes 9 to 18 are cleared and then byte 18 takes the power byte, so bytes 9 to 17 go out
        // as zero.
        for (int i = 9; i < 19; ++i) {
            buffer[i] = 0;
        }
        buffer[18] = data4_devicePower18;

        buffer[19] = checkSum(buffer);
        return buffer;
    }


    /**
     * The clock fields are refreshed from the phone's local time before part 1 is encoded, so
     * every write carries the phone's time.
     */
    public byte[] getWriteBuffer1() {
        Calendar cal = Calendar.getInstance();

        data9CurrentHour = cal.get(Calendar.HOUR_OF_DAY);
        data10CurrentMinute = cal.get(Calendar.MINUTE);
        data12Year = cal.get(Calendar.YEAR);
        data13Month = cal.get(Calendar.MONTH) + 1;
        data14Date = cal.get(Calendar.DATE);

        // Calendar numbers Sunday 1 to Saturday 7. Subtracting 1 gives Monday 1 through Saturday 6
        // and Sunday 0, which the check turns into 7.
        data15Day = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (data15Day == 0) {
            data15Day = 7;
        }

        return getBuffer1();
    }


    /**
     * This applies the same clock update as getWriteBuffer1, then lays the four parts end to end.
     * Part n fills bytes 20(n-1) to 20n-1 of the 80-byte result.
     */
    public byte[] getWriteBuffer() {
        Calendar cal = Calendar.getInstance();

        data9CurrentHour = cal.get(Calendar.HOUR_OF_DAY);
        data10CurrentMinute = cal.get(Calendar.MINUTE);
        data12Year = cal.get(Calendar.YEAR);
        data13Month = cal.get(Calendar.MONTH) + 1;
        data14Date = cal.get(Calendar.DATE);

        data15Day = cal.get(Calendar.DAY_OF_WEEK) - 1; // Monday : 1, Sunday : 7

        if (data15Day == 0) {
            data15Day = 7;
        }

        byte[] buff1 = getBuffer1();
        byte[] buff2 = getBuffer2();
        byte[] buff3 = getBuffer3();
        byte[] buff4 = getBuffer4();

        byte[] readBuffer = new byte[PACKET_LENGTH * 4];
        System.arraycopy(buff1, 0, readBuffer, 0, PACKET_LENGTH);
        System.arraycopy(buff2, 0, readBuffer, PACKET_LENGTH, PACKET_LENGTH);
        System.arraycopy(buff3, 0, readBuffer, PACKET_LENGTH * 2, PACKET_LENGTH);
        System.arraycopy(buff4, 0, readBuffer, PACKET_LENGTH * 3, PACKET_LENGTH);

        return readBuffer;
    }

    /**
     * Builds the 80-byte request from four frames headed STX1 to STX4, in that order.
     */
    public static byte[] getReadBuffer(int stx) {
        byte[] buff1 = getReadBuffer1(stx);
        byte[] buff2 = getReadBuffer2(stx);
        byte[] buff3 = getReadBuffer3(stx);
        byte[] buff4 = getReadBuffer4(stx);

        byte[] readBuffer = new byte[PACKET_LENGTH * 4];
        System.arraycopy(buff1, 0, readBuffer, 0, PACKET_LENGTH);
        System.arraycopy(buff2, 0, readBuffer, PACKET_LENGTH, PACKET_LENGTH);
        System.arraycopy(buff3, 0, readBuffer, PACKET_LENGTH * 2, PACKET_LENGTH);
        System.arraycopy(buff4, 0, readBuffer, PACKET_LENGTH * 3, PACKET_LENGTH);

        return readBuffer;
    }

    /**
     * With every payload byte zero, the checksum equals the header. This frame is therefore 0x01,
     * then 18 zeros, then 0x01.
     */
    public static byte[] getReadBuffer1(int stx) {
        byte[] buffer = new byte[PACKET_LENGTH];
        buffer[0] = STX1;
        buffer[19] = 0x00;
        buffer[18] = 0x00;
        buffer[19] = checkSum(buffer);
        return buffer;
    }

    public static byte[] getReadBuffer2(int stx) {
        byte[] buffer = new byte[PACKET_LENGTH];
        buffer[0] = STX2;
        buffer[19] = 0x00;
        buffer[18] = 0x00;
        buffer[19] = checkSum(buffer);
        return buffer;
    }

    public static byte[] getReadBuffer3(int stx) {
        byte[] buffer = new byte[PACKET_LENGTH];
        buffer[0] = STX3;
        buffer[19] = 0x00;
        buffer[18] = 0x00;
        buffer[19] = checkSum(buffer);
        return buffer;
    }

    public static byte[] getReadBuffer4(int stx) {
        byte[] buffer = new byte[PACKET_LENGTH];
        buffer[0] = STX4;
        buffer[19] = 0x00;
        buffer[18] = 0x00;
        buffer[19] = checkSum(buffer);
        return buffer;
    }

    // sum of the first 19 bytes
    public static byte checkSum(byte[] buffer) {
        // Adds bytes 0 to 18 as signed values, and keeping the low 8 bits gives the same result as
        // an unsigned sum mod 256. For example, 0x11 plus 0xF0 is 17 + (-16) = 1, so the checksum
        // is 0x01.
        int sum = 0;
        for (int i = 0; i < PACKET_LENGTH - 1; ++i)
            sum += buffer[i];
        return (byte) (sum & 0xFF);
    }

    public enum ControlMode {Cold, Hot, Wind, Clean}

    private ControlMode getControlMode(byte data) {
        // Only the low two bits decide, so every value matches a case; getControlModeMask is the
        // inverse mapping.
        byte temp = (byte) (data & 0x03);
        switch (temp) {
            case (byte) 0x00:
                return ControlMode.Cold;
            case (byte) 0x01:
                return ControlMode.Hot;
            case (byte) 0x02:
                return ControlMode.Wind;
            case (byte) 0x03:
                return ControlMode.Clean;
            default:
                return ControlMode.Cold;
        }
    }

    /**
     * Returns the low two bits for byte 3 of part 1; a null mode matches no branch and gives 0x00,
     * the same as Cold.
     */
    private byte getControlModeMask(ControlMode mode) {
        if (mode == ControlMode.Cold)
            return (byte) 0x00;
        else if (mode == ControlMode.Hot)
            return (byte) 0x01;
        else if (mode == ControlMode.Wind)
            return (byte) 0x02;
        else if (mode == ControlMode.Clean)
            return (byte) 0x03;
        else
            return (byte) 0x00;
    }

    // time byte holds (hour * 60 + minute) / 10 over a 24-hour day
    // minute : 0 min ~ 50 min

    private boolean getAfterNoon(byte time) {
        int value = time & 0xff;
        // The byte counts ten-minute steps, so dividing by 6 gives the hour of day 0 to 23. A byte
        // of 81 gives hour 13, which is afternoon.
        int hours = value / 6;

        return hours >= 12;
    }

    private int getHour(byte time) {
        int value = time & 0xff;
        int hours = value / 6;

        // Twelve-hour form: hour 13 becomes 1 and hour 12 becomes 0, while the afternoon flag
        // keeps them apart.
        return hours % 12;
    }


    private int getMinute(byte time) {
        int value = time & 0xff;
        // The remainder counts ten-minute steps within the hour: 81 % 6 = 3, giving 30 minutes.
        int tenMinutes = value % 6;

        return tenMinutes * 10;
    }

    private byte getTime(boolean afterNoon, int hour, int minute) {

        // Converts back to 24-hour form before encoding. The division rounds minutes down to a
        // multiple of 10, so 7:25 am sends 44 and reads back as 7:20; the largest value, 23:50,
        // gives 143.
        if (afterNoon) {
            hour = hour + 12;
        }

        int value = (hour * 60) + minute;

        value = value / 10;

        return (byte) (value & 0xff);
    }

    private boolean getBoolean(byte control, int index) {
        // The mask keeps only the shifted bit, so sign extension of the byte does not matter; 0x80
        // at index 7 gives true.
        return ((control >> index) & 0x01) == 0x01;
    }

    private byte getBooleanMask(boolean flag, int index) {
        // Gives 0 for false; at index 7 the cast yields (byte) 0x80, which callers OR and then
        // mask with 0xFF back to 0x80.
        return (byte) ((flag ? 1 : 0) << index);
    }
}
