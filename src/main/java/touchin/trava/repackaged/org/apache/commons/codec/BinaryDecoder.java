package touchin.trava.repackaged.org.apache.commons.codec;

import org.apache.commons.codec.DecoderException;

/**
 * Adds a byte-array overload. Implementers must still provide decode(Object), which is inherited
 * from Decoder.
 */
public interface BinaryDecoder
    extends Decoder
{

    /**
     * <p>
     * Decodes a byte array and returns the results as a byte array.
     * </p>
     * 
     * @param pArray
     *        A byte array which has been encoded with the appropriate encoder
     * @return a byte array that contains decoded content
     * @throws DecoderException
     *         A decoder exception is thrown
     *         if a Decoder encounters a failure condition during the decode process.
     */
    byte[] decode(byte[] pArray)
        throws DecoderException;
}
