/*
 * Compares dotted version strings numerically after dropping every character other than digits and
 * dots, so "v1.10" ranks above "1.9". Equality is defined through that comparison, and the hash is
 * built to agree with it.
 */
package com.fenvalia.centroshealth.utils;

public class Version implements Comparable<Version> {

    private String version;

    public final String get() {
        return this.version;
    }

    public Version(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        this.version = version;
    }

    /**
     * A null argument sorts below any version. Parts are compared left to right as ints, and a
     * missing or empty part counts as 0, so "1.2" equals "1.2.0" and "1..3" equals "1.0.3".
     */
    @Override
    public int compareTo(Version that) {
        if (that == null) {
            return 1;
        }
        String version1 = this.get().replaceAll("[^\\d.]", "");
        String version2 = that.get().replaceAll("[^\\d.]", "");

        String[] thisParts = version1.split("\\.");
        String[] thatParts = version2.split("\\.");

        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // Missing parts count as zero
            int thisPart = i < thisParts.length && !thisParts[i].isEmpty() ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length && !thatParts[i].isEmpty() ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null)
            return false;
        // The class must match exactly, so an instance of a subclass is never equal to a Version.
        if (Version.class != that.getClass())
            return false;
        return this.compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the numeric parts with trailing zero parts ignored, matching equals.
        String[] parts = this.get().replaceAll("[^\\d.]", "").split("\\.");
        int end = parts.length;
        // Trailing zero or empty parts are dropped, so "1.2" and "1.2.0", which compare equal,
        // also hash equal. A string with no digits hashes to 1, the same as "0".
        while (end > 0 && (parts[end - 1].isEmpty() || Integer.parseInt(parts[end - 1]) == 0))
            end--;
        int hash = 1;
        for (int i = 0; i < end; i++)
            hash = 31 * hash + (parts[i].isEmpty() ? 0 : Integer.parseInt(parts[i]));
        return hash;
    }
}
