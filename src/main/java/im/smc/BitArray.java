/*
 * Keeps a growing sequence of bits packed into ints, 32 per word, with bit i stored at position i
 * & 31 of word i / 32, and copies runs of them out as bytes whose first bit is the high bit.
 * addBit grows the word array before writing, so size always counts the bits appended. setBit and
 * getBit work on any index inside the current words.
 */
package im.smc;

public final class BitArray {
    /**
     * Count of bits appended so far, which is also the index the next addBit writes.
     */
    public int size;

    public int[] words;

    public BitArray(int size) {
        this.size = size;
        this.words = createWordArray(size);
    }

    public static int[] createWordArray(int bits) {
        // Rounds up to whole words, so 33 bits need (33 + 31) / 32 = 2 words and 0 bits need none.
        return new int[(bits + 31) / 32];
    }

    public void addBit(boolean bit) {
        ensureCapacity(this.size + 1);
        if (bit) {
            // A false bit only advances size and leaves the word as it is.
            this.words[this.size / 32] |= (1 << (this.size & 31));
        }
        this.size++;
    }

    public void addAll(BitArray other) {
        int each = other.size;
        int index = 0;
        // Grows once for the whole run, so the addBit calls in the loop never reallocate.
        ensureCapacity(this.size + each);
        while (index < each) {
            addBit(other.getBit(index));
            index++;
        }
    }

    public final void ensureCapacity(int size) {
        // The new array is sized exactly to the request, so appending bit by bit reallocates once
        // every 32 bits.
        if (size > this.words.length * 32) {
            int[] newBits = createWordArray(size);
            int[] oldWords = this.words;
            System.arraycopy(oldWords, 0, newBits, 0, oldWords.length);
            this.words = newBits;
        }
    }

    public boolean getBit(int bitIndex) {
        return (this.words[bitIndex / 32] & (1 << (bitIndex & 31))) != 0;
    }

    public int getSize() {
        return this.size;
    }

    public int getByteSize() {
        // Whole bytes needed for size bits, rounded up, so 9 bits give 2.
        return (this.size + 7) / 8;
    }

    public void setBit(int bitIndex) {
        int[] wordArray = this.words;
        int wordIndex = bitIndex / 32;
        wordArray[wordIndex] = wordArray[wordIndex] | (1 << (bitIndex & 31));
    }

    public void writeBytes(int bitOffset, byte[] array, int offset, int bitCount) {
        int bitIndex = bitOffset;
        // Each pass of this loop writes one byte, so bitCount counts bytes, and 8 × bitCount bits
        // are read starting at bitOffset.
        for (int byteIndex = 0; byteIndex < bitCount; byteIndex++) {
            int byteValue = 0;
            for (int j = 0; j < 8; j++) {
                if (getBit(bitIndex)) {
                    // The first bit read becomes the byte's top bit (128) and the eighth its
                    // lowest (1), so the bits 1,0,1 followed by five zeros give 0xA0.
                    byteValue |= 128 >>> j;
                }
                bitIndex++;
            }
            array[offset + byteIndex] = (byte) byteValue;
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(this.size);
        int i = 0;
        while (i < this.size) {
            // A space goes before every group of 8 bits, including the first, so 10 bits print as
            // " 10110010 01".
            if (i % 8 == 0) {
                result.append(" ");
            }
            result.append(getBit(i) ? "1" : "0");
            i++;
        }
        return result.toString();
    }
}
