/*
 * Turns a JSON date into a Date by trying three forms in order: an integer token as epoch
 * milliseconds, a /Date(ms±hhmm)/ string, and otherwise the shared yyyy-MM-dd HH:mm:ss format in
 * the device time zone. Blank text gives null, and unparseable text gives an IOException.
 */
package com.dradador.common.util.jackson;

import com.dradador.common.util.TimeUtils;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器日期：毫秒数、"/Date(毫秒+时区)/" 或 "yyyy-MM-dd HH:mm:ss"
 */
public class CustomDateDeserializer extends JsonDeserializer<Date> {

	/**
	 * Example: /Date(1000+0800)/ yields group 1 as 1000, one second after the epoch; the offset
	 * group is matched but not used.
	 */
	private static final Pattern WCF_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	@Override
	public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
			return new Date(parser.getLongValue());
		}
		String text = parser.getText().trim();
		if (text.length() == 0) {
			return null;
		}
		Matcher m = WCF_DATE.matcher(text);
		if (m.matches()) {
			return new Date(Long.parseLong(m.group(1)));
		}
		try {
			// Locked on the shared format instance, so concurrent parses here do not run on it
			// together.
			synchronized (TimeUtils.DATETIME_TO_SECOND) {
				return TimeUtils.DATETIME_TO_SECOND.parse(text);
			}
		} catch (ParseException e) {
			throw new IOException("无法解析日期：" + text, e);
		}
	}
}
