/*
 * An ORMLite row for one queued statistic, holding its type plus the XML payload. The non-default
 * constructor serializes that payload once, so later reads need no source object.
 */
package touchin.trava.statistic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class StatisticEvent {
    @DatabaseField(columnName = "statistic_event_id", generatedId = true)
    private long id;

    @DatabaseField
    private String xmlData;

    @DatabaseField
    private StatisticEventType statisticEventType;

	/**
	 * A no-arg constructor that ORMLite uses to build rows read back from the table.
	 */
	public StatisticEvent() {}

    public StatisticEvent(final StatisticEventType statisticEventType, final XmlSerializable serializable) {
        this.statisticEventType = statisticEventType;
        xmlData = serializable.serializeToXml();
    }

    public StatisticEventType getStatisticEventType() {
        return statisticEventType;
    }

    public String getXmlData() {
        return xmlData;
    }

    /**
     * Matches the id column name; the sender service orders by it to pick the newest row.
     */
    public static final String ID_FIELD_NAME = "statistic_event_id";
}
