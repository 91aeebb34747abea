/*
 * Base for objects that render themselves as XML text, with writeItem emitting one namespace-free
 * element holding a text value.
 */
package touchin.trava.statistic;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlSerializable {
	
	public abstract String serializeToXml();
	
	protected void writeItem(XmlSerializer xmlSerializer, String name, String value) throws IOException {
		xmlSerializer.startTag("", name);
		xmlSerializer.text(value); 
		xmlSerializer.endTag("", name);
	}	
	
}
