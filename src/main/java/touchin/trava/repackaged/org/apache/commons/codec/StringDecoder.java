package touchin.trava.repackaged.org.apache.commons.codec;

import org.apache.commons.codec.DecoderException;

/**
 * Passing an argument statically typed String selects this method instead of decode(Object).
 */
public interface StringDecoder
    extends Decoder
{

    /**
     * <p>
     * Decodes a String and returns a String.
     * </p>
     * 
     * @param pString
     *        a String to decode
     * @return 'Decoded" String
     * @throws DecoderException
     *         A decoder exception is thrown
     *         if a Decoder encounters a failure condition during the decode process.
     */
    String decode(String pString)
        throws DecoderException;
}
