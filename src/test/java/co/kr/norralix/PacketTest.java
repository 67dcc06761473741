/*
 * Pins down the 20-byte frame format by encoding Packet fields with getBuffer1 to getBuffer4 or
 * getWriteBuffer and decoding the bytes back through the constructor or the readSecondPart,
 * readthirdPart and readfourthPart methods. Each part starts with its own header, 0x11 to 0x14,
 * and ends with a checksum in byte 19, so moving or rescaling a field shows up here as a byte or
 * round-trip mismatch.
 */
package co.kr.norralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.InvalidParameterException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame rules that the controller link rests on. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    /**
     * A zero-filled frame of PACKET_LENGTH bytes is decoded, so each test starts from all-zero
     * input and sets only the fields it checks.
     */
    private static Packet empty() {
        return new Packet(new byte[Packet.PACKET_LENGTH]);
    }

    @Test
    public void checksumIsTheLowByteOfTheFirstNineteenBytes() {
        byte[] frame = new byte[Packet.PACKET_LENGTH];
        frame[0] = 0x11;
        frame[1] = (byte) 0xF0;
        frame[19] = 0x55;
        // Only bytes 0 to 18 are summed: 0x11 + 0xF0 = 0x101, whose low byte is 0x01, and the 0x55
        // already in byte 19 is left out.
        assertEquals(0x01, Packet.checkSum(frame));

        // A read request is four 20-byte parts; part n, from 1 to 4, carries n in its first and
        // last byte, which matches the checksum rule when the bytes in between are zero.
        byte[] read = Packet.getReadBuffer(0);
        assertEquals(80, read.length);
        for (int part = 0; part < 4; part++) {
            assertEquals(part + 1, read[part * 20]);
            assertEquals(part + 1, read[part * 20 + 19]);
        }
    }

    @Test(expected = InvalidParameterException.class)
    public void aPacketNeedsABuffer() {
        new Packet(null);
    }

    @Test
    public void partOneEncodesFlagsModeAndSignedValuesAndDecodesThemBack() {
        Packet packet = empty();
        packet.commandFanAuto = true;
        packet.data1CompOvercurrent = true;
        packet.data1FilterAlert = true;
        packet.data2Mode = Packet.ControlMode.Hot;
        packet.data2Power = true;
        packet.data2TimeBatch = true;
        packet.data4Temp = -5;
        packet.data6HotTemp = 28;
        packet.data12Year = 2024;
        packet.data16FilterMax = 305;
        byte[] frame = packet.getBuffer1();

        assertEquals(0x11, frame[0]);
        // Byte 1 holds the fan-auto command bit, and bytes 2 and 3 pack the alarm flags and the
        // mode, power and time-batch settings, so a moved bit changes 0x81 or 0xA1.
        assertEquals(0x04, frame[1]);
        assertEquals((byte) 0x81, frame[2]);
        assertEquals((byte) 0xA1, frame[3]);
        // -5 goes out as the two's-complement byte 0xFB and is read back as signed.
        assertEquals((byte) 0xFB, frame[5]);
        // The year is sent as 2024 - 2000 = 24, and the filter maximum in tens: 305 becomes 30 and
        // decodes to 300, losing the units digit.
        assertEquals(24, frame[12]);
        assertEquals(30, frame[16]);
        assertEquals(Packet.checkSum(frame), frame[19]);

        Packet read = new Packet(frame);
        assertTrue(read.commandFanAuto && read.data1CompOvercurrent && read.data1FilterAlert && read.data2Power && read.data2TimeBatch);
        assertFalse(read.data1TempSensorError || read.data2FanLevel);
        assertEquals(Packet.ControlMode.Hot, read.data2Mode);
        assertEquals(-5, read.data4Temp);
        assertEquals(28, read.data6HotTemp);
        assertEquals(2024, read.data12Year);
        assertEquals(300, read.data16FilterMax);
    }

    @Test
    public void partTwoCarriesFilterUseWeekdaysAndTenMinuteTimes() {
        Packet packet = empty();
        packet.data1819FilterCurrent = 300;
        packet.data11Week[0] = true;
        packet.data11Week[6] = true;
        packet.dataOnAfterNoon[1] = true;
        packet.dataOnHour[1] = 2;
        packet.dataOnMinute[1] = 35;
        packet.dataOffHour[1] = 11;
        packet.dataOffMinute[1] = 50;
        packet.data2_18FilterAlert = 200;
        byte[] frame = packet.getBuffer2();

        assertEquals(0x12, frame[0]);
        assertEquals(0x01, frame[1]);
        // Filter use 300 = 0x012C is written high byte first in bytes 1 and 2.
        assertEquals(0x2C, frame[2]);
        // Byte 3 is the weekday mask with bit n for day n: days 0 and 6 give 0x01 | 0x40 = 0x41.
        assertEquals(0x41, frame[3]);
        // From byte 4 each day takes two bytes, on then off, in ten-minute counts from midnight:
        // day 1 on at PM 2:35 is (14 * 60 + 35) / 10 = 87 in byte 6, off at AM 11:50 is 710 / 10 =
        // 71 in byte 7. Decoding 87 gives 870 minutes, PM 2:30, hence minute 30 below.
        assertEquals(87, frame[6]);
        assertEquals(71, frame[7]);

        Packet read = empty();
        read.readSecondPart(frame);
        assertEquals(300, read.data1819FilterCurrent);
        assertTrue(read.data11Week[0] && read.data11Week[6]);
        assertFalse(read.data11Week[3]);
        assertTrue(read.dataOnAfterNoon[1]);
        assertEquals(2, read.dataOnHour[1]);
        assertEquals(30, read.dataOnMinute[1]);
        assertFalse(read.dataOffAfterNoon[1]);
        assertEquals(11, read.dataOffHour[1]);
        assertEquals(50, read.dataOffMinute[1]);
        assertEquals(200, read.data2_18FilterAlert);
    }

    @Test
    public void partsThreeAndFourCarryTheNetworkAndTheDeviceName() {
        Packet packet = empty();
        packet.data3_1NetworkSetting = 1;
        packet.data3_2IpAddress_1 = 192;
        packet.data3_9Netmask4 = 255;
        packet.data3_17ServerIp_4 = 7;
        packet.data3_18PipeTempCurrent = -4;
        packet.data4_deviceName = "CD34\0\0\0\0".getBytes();
        packet.data4_devicePower18 = 3;

        Packet read = empty();
        // Part three is checked by round trip only; the pipe temperature of -4 shows that it keeps
        // the sign.
        read.readthirdPart(packet.getBuffer3());
        assertEquals(0x13, packet.getBuffer3()[0]);
        assertEquals(1, read.data3_1NetworkSetting);
        assertEquals(192, read.data3_2IpAddress_1);
        assertEquals(255, read.data3_9Netmask4);
        assertEquals(7, read.data3_17ServerIp_4);
        assertEquals(-4, read.data3_18PipeTempCurrent);

        byte[] four = packet.getBuffer4();
        assertEquals(0x14, four[0]);
        // Byte 18 of part four carries the device power value, and the eight NUL-padded name bytes
        // come back unchanged.
        assertEquals(3, four[18]);
        read.readfourthPart(four);
        assertArrayEquals("CD34\0\0\0\0".getBytes(), read.data4_deviceName);
    }

    @Test
    public void theWriteBufferIsFourCheckedPartsStampedWithTheClock() {
        Packet packet = empty();
        // getWriteBuffer also stamps the current date into the packet's own fields, which is why
        // the day and month ranges are checked on the packet and byte 12 equals the two-digit
        // year.
        byte[] buffer = packet.getWriteBuffer();
        assertEquals(80, buffer.length);
        for (int part = 0; part < 4; part++) {
            byte[] frame = Arrays.copyOfRange(buffer, part * 20, part * 20 + 20);
            assertEquals(0x11 + part, frame[0]);
            assertEquals(Packet.checkSum(frame), frame[19]);
        }
        assertTrue(packet.data15Day >= 1 && packet.data15Day <= 7);
        assertTrue(packet.data13Month >= 1 && packet.data13Month <= 12);
        assertEquals(packet.data12Year % 2000, buffer[12]);
    }
}
