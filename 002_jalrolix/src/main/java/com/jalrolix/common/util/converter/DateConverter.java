/*
 * Converts request strings to dates and back for Struts, using one pattern: the date, a literal T,
 * then the time to the second. An empty or missing first value yields null. Text that cannot be
 * parsed is logged and rethrown as a conversion error.
 */
package com.jalrolix.common.util.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.util.StrutsTypeConverter;

public class DateConverter extends StrutsTypeConverter
{
	private static Logger log = Logger.getLogger(DateConverter.class);

	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	@SuppressWarnings("unchecked")
	public Object convertFromString(Map context, String[] values, Class toClass)
	{
		try
		{
			if (values == null || values[0] == null || "".equals(values[0]))
			{
				return null;
			}
			String stringValue = values[0];
			// A date with no time part gains midnight, so it still matches the full pattern.
			if (!stringValue.contains("T")) stringValue += "T00:00:00";

			// SimpleDateFormat is not thread-safe, and one converter serves every request.
			synchronized (formatter) {
				return formatter.parse(stringValue);
			}
		} catch (Exception e)
		{
			String msg = "Loi khi convert gia tri '" + values[0] + "' ve kieu Date";
			log.error(msg, e);
			throw new TypeConversionException(msg);
		}
	}

	@SuppressWarnings("unchecked")
	public String convertToString(Map map, Object o)
	{
		if (o != null)
		{
			synchronized (formatter) {
				return formatter.format(o);
			}
		}
		// A null date renders as an empty string, mirroring the null returned for empty input.
		return "";
	}

}
