package datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time as picked on the time picker.
 */
public class DateTime {

	private long timeInMillis;

	public DateTime(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	public long getTimeInMillis() {
		return timeInMillis;
	}

	/** The time as yyyy-MM-dd HH:mm:ss in the default time zone. */
	@Override
	public String toString() {
		// A SimpleDateFormat must not be shared across threads, so each call makes one. The zone
		// is read when formatting.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeInMillis));
	}
}
