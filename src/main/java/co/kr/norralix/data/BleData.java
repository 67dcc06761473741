package co.kr.norralix.data;

/**
 * One device found by the LE scan. A device is one address, so two entries are equal when their
 * addresses are.
 */
public class BleData {
    private final String name;
    private final String address;
    private final boolean bonded;

    public BleData(String name, String address, boolean bonded) {
        this.name = name;
        this.address = address;
        this.bonded = bonded;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isBonded() {
        return bonded;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BleData && address.equals(((BleData) other).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
