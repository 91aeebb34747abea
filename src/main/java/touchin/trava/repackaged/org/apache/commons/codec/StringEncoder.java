package touchin.trava.repackaged.org.apache.commons.codec;

import org.apache.commons.codec.EncoderException;

/**
 * Both this method and encode(Object) declare EncoderException, unlike BinaryEncoder's
 * encode(byte[]).
 */
public interface StringEncoder
    extends Encoder
{

    /**
     * <p>
     * Encodes a String and returns a String.
     * </p>
     * 
     * @param pString
     *        a String to encode
     * @return "Encoded" a String
     * @throws EncoderException
     *         An encoder exception is thrown if the encoder experiences a failure condition during
     *         the encoding process.
     */
    String encode(String pString)
        throws EncoderException;
}
