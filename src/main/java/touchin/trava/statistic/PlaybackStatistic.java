/*
 * Holds one playback record and turns it into the XML payload that StatisticEvent stores for
 * upload. The six constructor values never change. They are written, together with the device
 * model read at serialization time, as child elements of a single statistic/item element.
 */
package touchin.trava.statistic;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import touchin.trava.util.Device;

public class PlaybackStatistic extends XmlSerializable {
    private final int contentId;
    private final String guid;
    private final int timeBegin;
    private final int timeEnd;
    private final int timePlaying;
    private final int userId;

    public PlaybackStatistic(final int contentId, final String guid, final int timeBegin, final int timeEnd, final int timePlaying, final int userId) {
        this.contentId = contentId;
        this.guid = guid;
        this.timeBegin = timeBegin;
        this.timeEnd = timeEnd;
        this.timePlaying = timePlaying;
        this.userId = userId;
    }

    @Override
    public String serializeToXml() {
        // A fresh serializer and writer are made on each call, so repeated calls build independent
        // strings.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "statistic");
            serializer.startTag("", "item");

            // The child order is fixed: uid, cid, guid, timebegin, timeend, timeplaying, device.
            // Ints are written in decimal, so a userId of 42 becomes "42".
            writeItem(serializer, "uid", Integer.toString(userId));
            writeItem(serializer, "cid", Integer.toString(contentId));
            writeItem(serializer, "guid", guid);
            writeItem(serializer, "timebegin", Integer.toString(timeBegin));
            writeItem(serializer, "timeend", Integer.toString(timeEnd));
            writeItem(serializer, "timeplaying", Integer.toString(timePlaying));
            writeItem(serializer, "device", Device.getModel());

            serializer.endTag("", "item");
            serializer.endTag("", "statistic");
            // endDocument flushes the serializer into the writer, so the string is read only after
            // it.
            serializer.endDocument();
            return writer.toString();
        } catch(IOException e) {
            // The IOException is wrapped as unchecked so the override keeps the
            // checked-exception-free signature of serializeToXml.
            throw new RuntimeException(e);
        }
    }
}
