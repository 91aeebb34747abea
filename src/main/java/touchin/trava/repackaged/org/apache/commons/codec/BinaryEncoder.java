package touchin.trava.repackaged.org.apache.commons.codec;

/**
 * Unlike the inherited encode(Object), this byte-array overload declares no checked exception.
 */
public interface BinaryEncoder
    extends Encoder
{

    /**
     * <p>
     * Encodes a byte array and return the encoded data
     * as a byte array.
     * </p>
     * 
     * @param pArray
     *        a byte array to encode
     * @return A byte array containing the encoded data
     */
    byte[] encode(byte[] pArray);
}
