package touchin.trava.repackaged.org.apache.commons.codec;

import org.apache.commons.codec.DecoderException;

/**
 * BinaryDecoder and StringDecoder overload decode, so an argument statically typed byte[] or
 * String binds to those methods at compile time, not to this one.
 */
public interface Decoder
{

    /**
     * <p>
     * Decodes an "encoded" Object and returns a "decoded" Object. Note that the implementation of this interface
     * will try to cast the Object parameter to the specific type expected by a particular Decoder implementation. If a
     * {@link ClassCastException} occurs this Exception will be caught and a {@link DecoderException} will be thrown.
     * </p>
     * 
     * @param pObject
     *        an object to decode
     * @return a 'decoded" object
     * @throws DecoderException
     *         a decoder exception can be thrown for any number of reasons. Some good candidates are that
     *         the parameter passed to this method is null, a param cannot be cast to the appropriate type for a specific
     *         encoder.
     */
    Object decode(Object pObject)
        throws DecoderException;
}
