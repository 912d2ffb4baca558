/*
 * Declares one callback taking a byte array with begin and end positions.
 */
package org.SyveMex;

public interface RecordStreamListener {
    void recordOfByte(byte[] data, int begin, int end);
}
