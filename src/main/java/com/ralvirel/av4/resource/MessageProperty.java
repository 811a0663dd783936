package com.ralvirel.av4.resource;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a message format, localized within the bounds of the
 * {@link AV4Service} object. A locale object is instantiated
 * based on the type of this locale, and used
 * to format the given string. Unlike,
 * {@link java.util.ResourceBundle} and strings
 * within it, the message format does not have
 * to be a fully qualified format like: <i>count={0,number,0} of {1,number,0} items </i>
 * It could even contain a simple key referring to another message format,
 * making this robust to changes. See
 * {@link MessageFormat} for details, those details are entirely pertinent
 * to this object.
 * <p/>
 * Unlike standard resource-bundles, this does NOT rely on class names and packages
 * structuring to illustrate the context of a set of localization string. Consequently
 * all string property keys should be unique.
 * <p/>
 * Best practice - avoid formatted messages if possible. You could instead
 * use 'componentPrefix' based messages if at all possible making your
 * labels generic:
 * <p/>
 * <em>
 * tablePrefix=Table
 * ui.status.$tablePrefix=If this shows, your locale strings are broken!
 * table.rowCount=count of  48 items
 * table.pageCount=showing page 1 of 3
 * </em>
 * <p/>
 * As you can see, you can re-use sused by a label, row and column header, or
 * you could use it as a status message, and not have to do too much editing.
 * A {@link MessageFormat} solution is provided here too, because
 * in some situations you can't entirely avoid it.
 *
 * @see MessageFormat
 * @see AV4Service
 */
public class MessageProperty extends DefaultableProperty {

	static final Logger logger = LoggerFactory.getLogger(MessageProperty.class);

	public MessageProperty(String propertyName, String defaultValue) {
		super(propertyName, defaultValue);
	}

	/**
	 * Formats a message without any parameters, for more correct
	 * formatting options do see {@link #format(java.lang.Object[])}
	 */
	public String format() {
		return format(new Object[0]);
	}

	/**
	 * Formats the message using {@link MessageFormat} and the params
	 * provided. See the {@link MessageFormat} for details of how this works
	 * within the localization context of {@link AV4Service},
	 */
	public String format(Object... args) {
		final AV4Service service = AV4Service.getInstance();
		try {
			MessageFormat fmt = new MessageFormat(service.getLocalized(this), service.getLocale());
			fmt.setLocale(service.getLocale());
			return fmt.format(args);
		} catch (Exception e) {
			logger.error("Error localizing message", e);
			return service.getLocalized(this);
		}
	}
}
