package touchin.trava.repackaged.org.apache.commons.codec;

import org.apache.commons.codec.EncoderException;

/**
 * An argument whose static type is Object binds to this overload, even when it holds a String or
 * byte[].
 */
public interface Encoder
{

    /**
     * <p>
     * Encodes an "Object" and returns the encoded content as an Object. The Objects here may just be
     * <code>byte[]</code>
     * or <code>String</code>s depending on the implementation used.
     * </p>
     * 
     * @param pObject
     *        An object to encode
     * @return An "encoded" Object
     * @throws EncoderException
     *         An encoder exception is thrown if the encoder experiences a failure condition during
     *         the encoding process.
     */
    Object encode(Object pObject)
        throws EncoderException;
}
